// Stand-in for an ML Kit legacy text-recognizer internal (ML Kit's Text.TextBlock), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package text;

import android.graphics.Rect;

import java.util.List;

public class RecognizedBlock {
    public final String text;
    public final Rect bounds;
    public final List cornerPoints;
    public final String language;
    public final List lines;

    public RecognizedBlock(String text, Rect bounds, List cornerPoints, String language, List lines) {
        this.text = text;
        this.bounds = bounds;
        this.cornerPoints = cornerPoints;
        this.language = language;
        this.lines = lines;
    }
}

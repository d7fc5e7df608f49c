// Stand-in for an ML Kit legacy text-recognizer internal (ML Kit's Text), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package text;

import java.util.List;

public class RecognizedText {
    public final String text;
    public final List blocks;

    public RecognizedText(String text, List blocks) {
        this.text = text;
        this.blocks = blocks;
    }
}

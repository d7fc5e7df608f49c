// Stand-in for an ML Kit legacy text-recognizer internal (ML Kit's Text.Line), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package text;

public class RecognizedLine {
    public final String text;
    public final Object language;

    public RecognizedLine(String text, Object language) {
        this.text = text;
        this.language = language;
    }
}

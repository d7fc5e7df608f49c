// Stand-in for an ML Kit legacy text-recognizer internal (a list mapper that maps a recognized line to a text line), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package common;

import java.util.function.Function;

public final class IndexMapper implements Function<Object, Object> {
    public final int kind;

    public IndexMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        return new text.RecognizedLine(String.valueOf(o), "und");
    }
}

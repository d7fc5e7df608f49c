// Stand-in for an ML Kit legacy text-recognizer internal (a list mapper that maps a text line to its text), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package mapping;

import java.util.function.Function;

public final class ValueMapper implements Function<Object, Object> {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        return o instanceof text.RecognizedLine ? ((text.RecognizedLine) o).text : String.valueOf(o);
    }
}

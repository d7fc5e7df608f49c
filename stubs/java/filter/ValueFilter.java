// Stand-in for an ML Kit legacy text-recognizer internal (a list mapper that maps a text block to its text), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package filter;

import java.util.function.Function;

public final class ValueFilter implements Function<Object, Object> {
    public final int kind;

    public ValueFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        return o instanceof text.RecognizedBlock ? ((text.RecognizedBlock) o).text : String.valueOf(o);
    }
}

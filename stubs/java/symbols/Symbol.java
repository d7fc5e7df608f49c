// Stand-in for kotlinx.coroutines.internal.Symbol (Kotlin-internal to kotlinx-coroutines), used by the first
// commit's app.handlers.MultiTypeHandler as a marker value.
package symbols;

public final class Symbol {
    public final String name;

    public Symbol(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}

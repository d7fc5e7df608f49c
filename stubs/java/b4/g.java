// Stand-in for the transaction function of transport-runtime's SQLiteEventStore.loadActiveContexts (a lambda,
// not public in the served library), named as the shrunk build names it: g(kind). Finds no active contexts.
package b4;

import java.util.ArrayList;

import v2.f;

public final class g implements f {
    public final int kind;

    public g(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply_2(Object database) {
        return new ArrayList<Object>();
    }
}

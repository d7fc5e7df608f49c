// Stand-in for the cursor function of transport-runtime's SQLiteEventStore.loadClientMetrics (a lambda, not
// public in the served library), named as the shrunk build names it: (store, metrics map, builder, kind).
package L0;

import v2.f;

public final class b_2 implements f {
    public final Object store;
    public final Object map;
    public final Object builder;
    public final int kind;

    public b_2(Object store, Object map, Object builder, int kind) {
        this.store = store;
        this.map = map;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public Object apply_2(Object cursor) {
        return null;
    }
}

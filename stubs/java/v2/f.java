// Stand-in for transport-runtime's SQLiteEventStore.Function (package-private in the served library), named as the
// shrunk build names it; app.dispatch.Dispatcher implements it.
package v2;

public interface f {
    Object apply_2(Object obj);
}

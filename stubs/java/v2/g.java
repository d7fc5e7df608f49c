// Stand-in for transport-runtime's SQLiteEventStore.Metadata (package-private in the served library), named as the
// shrunk build names it: a = key, b = value.
package v2;

public final class g {
    public final String a;
    public final String b;

    public g(String a, String b) {
        this.a = a;
        this.b = b;
    }
}

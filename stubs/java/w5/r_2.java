// Stand-in for a library singleton as the shrunk build names it (a = its instance; the library is not
// recoverable from the code): type and instance only.
package w5;

public final class r_2 {
    public static final r_2 a = new r_2();

    private r_2() {}
}

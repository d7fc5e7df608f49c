// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (the default target of its kind-only constructor; library not identified).
package registry;

public final class DefaultTargets {
    public static Object create() {
        return new Object();
    }
}

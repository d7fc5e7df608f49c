// Stand-in for the initial state of a library internal merged into app.handlers.MultiTypeHandler.
package states;

public final class States {
    public static final State INITIAL = new State(0);
}

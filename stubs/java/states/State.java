// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (states of a state machine of a library not identified): a state with a level.
package states;

public class State {
    public final int level;

    public State(int level) {
        this.level = level;
    }
}

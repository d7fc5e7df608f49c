// Stand-in for a state of a library internal merged into app.handlers.MultiTypeHandler (see State).
package states;

public class PendingState extends State {
    public PendingState(int level) {
        super(level);
    }
}

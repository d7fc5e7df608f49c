// Stand-in for a state of a library internal merged into app.handlers.MultiTypeHandler (see State).
package states;

public class ProgressState extends State {
    public ProgressState(int level) {
        super(level);
    }
}

// Stand-in for a state of a library internal merged into app.handlers.MultiTypeHandler (see State).
package states;

public class FinalState extends State {
    public FinalState(int level) {
        super(level);
    }
}

// Stand-in for an unidentified library executor (shrunk name u.b1_2) whose lambda R8 merged into
// app.tasks.TaskRunner kind 7: its thread-local "running inside" flag c.
package u;

public class b1_2 {
    public final ThreadLocal<Boolean> c = new ThreadLocal<>();
}

// Stand-in for a library's internal timer heap node (not public), under the name the shrunk build gives it; only the
// members camera.DelegatingFactory's heap uses: its time and its slot (-1 when not in a heap).
package scheduling;

public class TimedNode {
    public long time;
    public int index = -1;
}

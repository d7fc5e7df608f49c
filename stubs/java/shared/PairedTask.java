// Stand-in for a class R8 merged from library internals (a CameraX camera-pipe camera handle and a Play Billing
// connection task; neither public in a served library), under the name the shrunk build gives it; only the
// constructors camera.DelegatingFactory calls.
package shared;

public class PairedTask {
    public final Object first;
    public final Object second;
    public final int kind;
    public final boolean flag;

    /** camera-pipe: the camera manager provider and the pipe threads. */
    public PairedTask(Object first, Object second) {
        this(first, second, 0, false);
    }

    /** Billing: the client, the completer to answer and the request kind. */
    public PairedTask(Object first, Object second, int kind, boolean flag) {
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.flag = flag;
    }
}

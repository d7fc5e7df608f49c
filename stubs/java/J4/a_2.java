// Stand-in for an event listener interface of a library the shrunk build merged into app.dispatch.Dispatcher
// (unidentified library; named as the shrunk code names it). Types and the member Dispatcher uses only.
package J4;

public interface a_2 {
    void f(b_2 event);
}

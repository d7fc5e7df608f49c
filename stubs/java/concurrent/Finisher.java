// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (CallbackToFutureAdapter.Completer's finish); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package concurrent;

public interface Finisher {
    void finish(Object value);
}

// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a camera state observer); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package camera;

public interface StateObserver {
    void onState(Object state);
}

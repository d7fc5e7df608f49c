// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a disposable); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package app.dispatch;

public interface Disposable {
    void dispose();
}

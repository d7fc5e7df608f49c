// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a lock releaser); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package locks;

public interface Releaser {
    void release();
}

// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a lazily initialised value); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package holders;

public interface LiveDataHolder {
    boolean isInitialized();

    Object getValue();
}

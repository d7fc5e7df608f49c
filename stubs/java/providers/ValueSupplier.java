// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a value provider); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package providers;

public interface ValueSupplier {
    Object get();
}

// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a consumer); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package function;

public interface Consumer2<T> {
    void accept(T value);
}

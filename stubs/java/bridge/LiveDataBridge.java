// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (LiveDataObservable's LiveData adapter); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package bridge;

public class LiveDataBridge {
    public Object liveData;
}

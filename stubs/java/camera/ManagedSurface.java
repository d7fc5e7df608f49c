// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (DeferrableSurface); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package camera;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class ManagedSurface {
    public static final AtomicInteger activeCount = new AtomicInteger();
    public static final AtomicInteger totalCount = new AtomicInteger();
    public final Object lock = new Object();
    public Future<?> terminationFuture;
    public boolean closed;
    public int useCount;

    public void logCounts(int active, int total, String message) {
    }
}

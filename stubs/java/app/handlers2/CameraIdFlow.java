// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (camera-pipe's camera id flow); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package app.handlers2;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.Job;

public class CameraIdFlow {
    public final AtomicBoolean collecting = new AtomicBoolean();
    public Job collectJob;
}

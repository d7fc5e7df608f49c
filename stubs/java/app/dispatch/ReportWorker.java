// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (an executor owner); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package app.dispatch;

import java.util.concurrent.ExecutorService;

public class ReportWorker {
    public final Object lock = new Object();
    public ExecutorService executorService;
}

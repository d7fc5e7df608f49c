// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (CameraX Threads); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package threading;

import android.os.Looper;

public final class ThreadChecks {
    private ThreadChecks() {}

    public static void checkMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) throw new IllegalStateException("Not in application's main thread");
    }
}

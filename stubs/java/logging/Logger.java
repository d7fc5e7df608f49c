// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (CameraX Logger); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package logging;

import android.util.Log;

public final class Logger {
    private Logger() {}

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}

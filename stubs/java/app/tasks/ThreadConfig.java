// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (CameraX's thread priority and StrictMode policy); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package app.tasks;

import android.os.StrictMode;

public class ThreadConfig {
    public int priority;
    public StrictMode.ThreadPolicy threadPolicy;
}

// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (camera-pipe's teardown state (holder, thread, executor)); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package app.dispatch;

import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicBoolean;

public class CardKeys {
    public Holder holder;
    public HandlerThread handlerThread;
    public Object executor;

    public static class Holder {
        public final AtomicBoolean stopped = new AtomicBoolean();
        public Object presenceSource;
        public Object cameraIdFlow;
        public Object session;
    }
}

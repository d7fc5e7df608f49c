// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a camera-pipe session); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package session;

import java.util.concurrent.atomic.AtomicReference;

public class Session {
    public final Object lock = new Object();
    public boolean closed;
    public Owner owner;

    public static class Owner {
        public final AtomicReference<Object> closerRef = new AtomicReference<>();
    }
}

// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (camera-pipe's camera presence source); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package app.handlers2;

import java.util.ArrayList;
import java.util.List;

public class PresenceSource {
    public final Object lock = new Object();
    public final List<Object> pending = new ArrayList<>();
    public boolean active;
    public Object current;
    public int count;
}

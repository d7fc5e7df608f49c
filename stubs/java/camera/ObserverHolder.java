// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a set of observer entries with a completion future); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package camera;

import java.util.HashSet;
import java.util.Set;

import concurrent.Finisher;

public class ObserverHolder {
    public final Object lock = new Object();
    public final Set<Object> entries = new HashSet<>();
    public Finisher completer;
    public Object future;
}

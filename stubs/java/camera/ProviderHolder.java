// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a camera use-case registry); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package camera;

import java.util.HashMap;

public class ProviderHolder {
    public Provider provider;

    public static class Provider {
        public final Object a = new Object();
        public final HashMap<Object, Object> g = new HashMap<>();
    }
}

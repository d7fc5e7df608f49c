// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (SurfaceOutput); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package render;

import java.util.concurrent.Executor;

public interface OutputSurface {
    Object openSurface(Executor executor, Object closeListener);
}

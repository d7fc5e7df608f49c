// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a preview surface owner); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package preview;

import androidx.camera.core.SurfaceRequest;

public class SurfaceOwner {
    public SurfaceRequest pendingRequest;
    public Object pendingSurface;
    public closing.CloseableRef completer;
}

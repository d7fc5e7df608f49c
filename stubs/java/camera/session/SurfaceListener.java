// Stand-in for camera-pipe-integration's InactiveSurfaceCloser (not served), under the name the shrunk code
// gives it: told which surface a stream of a graph uses, and when a surface goes inactive.
package camera.session;

import androidx.camera.camera2.pipe.CameraGraph;
import androidx.camera.core.impl.DeferrableSurface;

public interface SurfaceListener {
    void onSurfaceAttached(int streamId, DeferrableSurface deferrableSurface, CameraGraph graph);

    void onSurfaceDetached(DeferrableSurface deferrableSurface);
}

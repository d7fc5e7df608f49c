// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (the surface-release callback of DefaultSurfaceProcessor); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

public final class FrameCallback implements Consumer<SurfaceRequest.Result> {
    public final RendererHost host;
    public final SurfaceRequest request;
    public final SurfaceTexture texture;
    public final Surface surface;

    public FrameCallback(RendererHost host, SurfaceRequest request, SurfaceTexture texture, Surface surface) {
        this.host = host;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(SurfaceRequest.Result result) {
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
    }
}

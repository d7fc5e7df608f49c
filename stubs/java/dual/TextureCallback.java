// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (the surface-release callback of DualSurfaceProcessor); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package dual;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

public final class TextureCallback implements Consumer<SurfaceRequest.Result> {
    public final Renderer renderer;
    public final SurfaceTexture texture;
    public final Surface surface;

    public TextureCallback(Renderer renderer, SurfaceTexture texture, Surface surface) {
        this.renderer = renderer;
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

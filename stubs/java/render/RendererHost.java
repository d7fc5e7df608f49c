// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (DefaultSurfaceProcessor); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package render;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class RendererHost implements SurfaceTexture.OnFrameAvailableListener {
    public int inputCount;
    public GlRenderer renderer;
    public Executor glExecutor;
    public Handler handler;
    public final Map<Object, Object> outputSurfaces = new LinkedHashMap<>();

    public void runSafely(Runnable runnable, Runnable onFailure) {
        runnable.run();
    }
}

// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (DualSurfaceProcessor); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package dual;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import render.GlRenderer;

public abstract class Renderer implements SurfaceTexture.OnFrameAvailableListener {
    public int inputCount;
    public GlRenderer glRenderer;
    public Executor glExecutor;
    public Handler handler;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;
    public final Map<Object, Object> outputSurfaces = new LinkedHashMap<>();

    public void runSafely(Runnable runnable, Runnable onFailure) {
        runnable.run();
    }
}

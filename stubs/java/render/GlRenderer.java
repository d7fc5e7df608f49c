// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (OpenGlRenderer); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package render;

public class GlRenderer {
    public boolean initialized;
    public Thread glThread;
    public int textureId;
    public int primaryTextureId;
    public int secondaryTextureId;
    public gl.SurfaceUtils.InputFormat inputFormat = gl.SurfaceUtils.InputFormat.UNKNOWN;

    public void init(androidx.camera.core.DynamicRange dynamicRange, java.util.Map<?, ?> shaderOverrides) {
        initialized = true;
        glThread = Thread.currentThread();
    }

    public void activateExternalTexture(int textureId) {
    }

    public void registerOutputSurface(Object surface) {
    }
}

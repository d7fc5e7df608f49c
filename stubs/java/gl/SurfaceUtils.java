// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (GLUtils' checks); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package gl;

public final class SurfaceUtils {
    private SurfaceUtils() {}

    public enum InputFormat { UNKNOWN, DEFAULT, YUV }

    public static void checkInitState(boolean initialized, boolean expected) {
        if (initialized != expected) throw new IllegalStateException(expected ? "OpenGlRenderer is not initialized" : "OpenGlRenderer is already initialized");
    }

    public static void checkGlThread(Thread glThread) {
        if (glThread != Thread.currentThread()) throw new IllegalStateException("Method call must be called on the GL thread.");
    }
}

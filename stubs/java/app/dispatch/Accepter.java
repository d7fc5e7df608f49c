// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a SurfaceOutput event); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package app.dispatch;

public final class Accepter {
    public final Object output;

    public Accepter(Object output) {
        this.output = output;
    }
}

// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (the output-surface close callback of a surface processor); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package callbacks;

public final class CallbackFactory {
    public final Object host;
    public final Object output;
    public final int kind;

    public CallbackFactory(Object host, Object output, int kind) {
        this.host = host;
        this.output = output;
        this.kind = kind;
    }
}

// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (the request-cancelled task of a surface processor); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package app.dispatch;

public final class ListenerTask implements Runnable {
    public final Object host;
    public final Object request;
    public final int kind;

    public ListenerTask(Object host, Object request, int kind) {
        this.host = host;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}

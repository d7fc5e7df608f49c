// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a use-case session key); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package app.dispatch;

public class ReportSession {
    public Object id;
}

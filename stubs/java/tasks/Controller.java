// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (CameraController (its preview view)); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package tasks;

public class Controller {
    public Object view;
}

// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a camera state binder); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package camera;

public class Binder implements Bindable {
    public Bindable.StateSource source;

    @Override
    public Bindable.StateSource stateSource() {
        return source;
    }
}

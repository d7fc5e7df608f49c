// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (an observable camera state source owner); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package camera;

public interface Bindable {
    StateSource stateSource();

    interface StateSource {
        void register(StateObserver observer);
    }
}

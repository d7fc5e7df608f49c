// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a camera state observer entry); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package camera;

import androidx.lifecycle.LiveData;

public interface ObserverEntry {
    StateOwner stateOwner();

    interface StateOwner {
        LiveData<Object> liveState();
    }
}

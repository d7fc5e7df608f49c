// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package pipe;

import android.content.Context;

import config.CameraBackendId;
import core.Threads;

import java.util.Map;

public class CameraBackendsImpl {
    public final CameraBackendId defaultId;
    public final Map<CameraBackendId, Object> backends;

    public CameraBackendsImpl(CameraBackendId defaultId, Map<CameraBackendId, Object> backends, Context context,
            Threads threads, CameraPipeLifetime lifetime) {
        this.defaultId = defaultId;
        this.backends = backends;
    }
}

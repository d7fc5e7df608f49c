// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package androidx.camera.lifecycle;

import compat.CameraAvailabilityMonitor;
import compat.CameraErrorListeners;
import compat.CameraMetadataCache;
import core.Threads;
import core.TimeSource;
import shared.PairedTask;

/** The pipe class R8 moved here under this name: the camera state opener built from these dependencies. */
public class c {
    public c(PairedTask cameraHandle, CameraMetadataCache metadataCache, CameraErrorListeners errorListeners,
            CameraAvailabilityMonitor availabilityMonitor, TimeSource timeSource, Object interopConfig, Threads threads) {
    }
}

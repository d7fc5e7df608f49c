// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package compat;

import config.AvailabilityTracker;

public class CameraAvailabilityMonitor {
    /** The state shared by all monitors. */
    public static final Object SHARED_STATE = new Object();

    public CameraAvailabilityMonitor(CameraMetadataCache metadataCache, AvailabilityTracker availabilityTracker) {
    }
}

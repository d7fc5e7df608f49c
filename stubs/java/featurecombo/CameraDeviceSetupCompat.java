// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package featurecombo;

import android.content.Context;

/** CameraDeviceSetupCompat (androidx.camera:camera-feature-combination-query, not served): an implementation made from a Context. */
public class CameraDeviceSetupCompat {
    public CameraDeviceSetupCompat(Context context) {
    }
}

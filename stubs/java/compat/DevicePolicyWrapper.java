// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package compat;

import android.app.admin.DevicePolicyManager;

public class DevicePolicyWrapper {
    public final DevicePolicyManager manager;

    public DevicePolicyWrapper(DevicePolicyManager manager) {
        this.manager = manager;
    }
}

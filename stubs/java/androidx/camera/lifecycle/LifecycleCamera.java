// Stand-in for CameraX's androidx.camera.lifecycle.LifecycleCamera (camera-lifecycle is not
// served): the camera bound to an owner's lifecycle; its control and info are the stand-in's.
package androidx.camera.lifecycle;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;

public final class LifecycleCamera implements Camera {
    private final CameraControl control;
    private final CameraInfo info;

    public LifecycleCamera(CameraControl control, CameraInfo info) {
        this.control = control;
        this.info = info;
    }

    @Override
    public CameraControl getCameraControl() {
        return control;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return info;
    }
}

// Stand-in for CameraX's androidx.camera.core.Camera (camera-core is not served): a bound camera.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}

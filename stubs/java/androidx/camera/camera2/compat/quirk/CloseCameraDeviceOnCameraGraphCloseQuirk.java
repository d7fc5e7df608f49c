// Stand-in for CameraX's camera2 device quirk CloseCameraDeviceOnCameraGraphCloseQuirk (the camera2 pipe
// integration is not served), in the package the shrunk code names; the type only.
package androidx.camera.camera2.compat.quirk;

public class CloseCameraDeviceOnCameraGraphCloseQuirk {
}

// Stand-in for CameraX's androidx.camera.core.impl.CameraCaptureCallback (camera-core is not served).
package androidx.camera.core.impl;

public abstract class CameraCaptureCallback {
    public void onCaptureCancelled(int captureConfigId) {
    }

    public void onCaptureCompleted(int captureConfigId, CameraCaptureResult cameraCaptureResult) {
    }
}

// Stand-in for CameraX's androidx.camera.core.impl.CameraCaptureResult (camera-core is not served).
package androidx.camera.core.impl;

public interface CameraCaptureResult {
    CameraCaptureMetaData.AfState getAfState();

    CameraCaptureMetaData.AeState getAeState();

    CameraCaptureMetaData.AwbState getAwbState();
}

// Stand-in for CameraX's androidx.camera.camera2.internal.CameraCaptureResultImageInfo
// (camera-camera2 is not served): the image info of a frame with its capture result.
package androidx.camera.camera2.internal;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.impl.CameraCaptureResult;

public final class CameraCaptureResultImageInfo implements ImageInfo {
    private final CameraCaptureResult cameraCaptureResult;

    public CameraCaptureResultImageInfo(CameraCaptureResult cameraCaptureResult) {
        this.cameraCaptureResult = cameraCaptureResult;
    }

    public CameraCaptureResult getCameraCaptureResult() {
        return cameraCaptureResult;
    }

    @Override
    public int getRotationDegrees() {
        return 0;
    }
}

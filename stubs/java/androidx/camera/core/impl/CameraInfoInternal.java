// Stand-in for CameraX's androidx.camera.core.impl.CameraInfoInternal (camera-core is not served).
package androidx.camera.core.impl;

import androidx.camera.core.CameraInfo;

import java.util.concurrent.Executor;

public interface CameraInfoInternal extends CameraInfo {
    void addSessionCaptureCallback(Executor executor, CameraCaptureCallback callback);

    void removeSessionCaptureCallback(CameraCaptureCallback callback);
}

// Stand-in for CameraX's androidx.camera.core.CameraControl (camera-core is not served): torch,
// zoom and focus of the stand-in camera (pricedex.stub.StandInCamera records what it is asked).
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);

    ListenableFuture<Void> setLinearZoom(float linearZoom);

    ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action);
}

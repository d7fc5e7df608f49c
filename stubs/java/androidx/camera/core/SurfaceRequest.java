// Stand-in for CameraX's androidx.camera.core.SurfaceRequest (camera-core is not served).
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class SurfaceRequest {
    public final Size resolution;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    public boolean isPrimary() {
        return true;
    }

    /**
     * Always SDR in this stub, whatever the camera asked for.
     */
    public DynamicRange getDynamicRange() {
        return DynamicRange.SDR;
    }

    /**
     * Empty here: the listener never runs, unlike CameraX, which calls it once the request is
     * cancelled.
     */
    public void addRequestCancellationListener(Executor executor, Runnable listener) {
    }

    /**
     * Empty here: no surface is used and resultListener never gets a Result.
     */
    public void provideSurface(Surface surface, Executor executor, Consumer<Result> resultListener) {
    }

    public interface TransformationInfoListener {
        void onTransformationInfoUpdate(TransformationInfo transformationInfo);
    }

    /** How the camera output is transformed; only whether a camera transform applies. */
    public static final class TransformationInfo {
        public final boolean hasCameraTransform;

        public TransformationInfo(boolean hasCameraTransform) {
            this.hasCameraTransform = hasCameraTransform;
        }

        public boolean hasCameraTransform() {
            return hasCameraTransform;
        }
    }

    /** What became of the surface handed to the camera. */
    public static final class Result {
        public static final int RESULT_SURFACE_USED_SUCCESSFULLY = 0;
        public final int resultCode;

        public Result(int resultCode) {
            this.resultCode = resultCode;
        }

        public int getResultCode() {
            return resultCode;
        }
    }
}

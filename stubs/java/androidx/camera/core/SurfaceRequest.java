// Stand-in for CameraX's androidx.camera.core.SurfaceRequest (camera-core is not served).
package androidx.camera.core;

import android.util.Size;

public final class SurfaceRequest {
    public final Size resolution;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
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

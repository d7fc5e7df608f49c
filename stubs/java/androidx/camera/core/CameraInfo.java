// Stand-in for CameraX's androidx.camera.core.CameraInfo (camera-core is not served).
package androidx.camera.core;

public interface CameraInfo {
    boolean hasFlashUnit();
}

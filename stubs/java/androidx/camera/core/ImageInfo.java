// Stand-in for CameraX's androidx.camera.core.ImageInfo (camera-core is not served).
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}

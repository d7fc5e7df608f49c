// Stand-in for CameraX's SmallDisplaySizeQuirk (camera-camera2, not served): type only.
package androidx.camera.camera2.compat.quirk;

public class SmallDisplaySizeQuirk {
}

// Stand-in for CameraX's ExtraCroppingQuirk (camera-camera2, not served): type only.
package androidx.camera.camera2.compat.quirk;

public class ExtraCroppingQuirk {
}

// Stand-in for CameraX's androidx.camera.core.impl.DeferrableSurface (camera-core, not served): type only.
package androidx.camera.core.impl;

public class DeferrableSurface {
}

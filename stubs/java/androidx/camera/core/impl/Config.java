// Stand-in for CameraX's androidx.camera.core.impl.Config (camera-core, not served): type only.
package androidx.camera.core.impl;

public interface Config {
}

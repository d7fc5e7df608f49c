// Stand-in for CameraX's androidx.camera.core.impl.ReadableConfig (camera-core, not served): the config it
// reads from.
package androidx.camera.core.impl;

public interface ReadableConfig {
    Config getConfig();
}

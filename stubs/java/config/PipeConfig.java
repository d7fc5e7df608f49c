// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package config;

import java.util.Collections;
import java.util.Map;

/** CameraPipe.Config. */
public class PipeConfig {
    public BackendConfig backendConfig = new BackendConfig();
    public Object metadataConfig = new Object();
    public Object interopConfig = new Object();
    public Object statusConfig = new Object();

    public static class BackendConfig {
        public Map<?, ?> cameraBackends = Collections.emptyMap();
    }
}

// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package compat;

import android.content.Context;

import core.Threads;

public class Camera2Backend {
    public Camera2Backend(Threads threads, CameraDeviceManager deviceManager, CameraMetadataCache metadataCache,
            CameraControllerFactory controllerFactory, Object sessionBuilder, Context context) {
    }
}

// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package compat;

import core.PermissionChecker;
import core.Threads;

public class CameraControllerFactory {
    public CameraControllerFactory(PermissionChecker permissionChecker, CaptureSessionFactory sessionFactory,
            CameraOpener opener, CameraErrorListeners errorListeners, Threads threads) {
    }
}

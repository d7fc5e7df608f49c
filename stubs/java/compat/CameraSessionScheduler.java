// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package compat;

import core.Threads;
import pipe.CameraPipeLifetime;

public class CameraSessionScheduler {
    public CameraSessionScheduler(Threads threads, CameraPipeLifetime lifetime, Object cameraPipeJob) {
    }
}

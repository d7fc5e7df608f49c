// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package compat;

import core.Threads;
import core.TimeSource;
import graph.StreamGraphFactory;

public class CaptureSessionFactory {
    public CaptureSessionFactory(androidx.camera.lifecycle.c stateOpener, CameraErrorListeners errorListeners,
            StreamGraphFactory graphFactory, TimeSource timeSource, DevicePolicyWrapper devicePolicy,
            CameraSessionScheduler sessionScheduler, Object interopConfig, Threads threads) {
    }
}

// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package graph;

import core.Threads;

import javax.inject.Provider;

public class StreamGraphFactory {
    public StreamGraphFactory(Provider<Object> cameraManagerProvider, Threads threads, Object cameraPipeJob) {
    }
}

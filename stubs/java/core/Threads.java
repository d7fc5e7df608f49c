// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package core;

import java.util.concurrent.ScheduledExecutorService;

/** The pipe scopes, executors and dispatchers. */
public class Threads {
    public final Object pipeScope, dispatchScope, ioDispatcher, backgroundDispatcher, pipeDispatcher, lazyExecutor, lazyExecutor2;
    public final ScheduledExecutorService ioExecutor, backgroundExecutor, pipeExecutor;

    public Threads(Object pipeScope, Object dispatchScope, ScheduledExecutorService ioExecutor, Object ioDispatcher,
            ScheduledExecutorService backgroundExecutor, Object backgroundDispatcher, ScheduledExecutorService pipeExecutor,
            Object pipeDispatcher, Object lazyExecutor, Object lazyExecutor2) {
        this.pipeScope = pipeScope;
        this.dispatchScope = dispatchScope;
        this.ioExecutor = ioExecutor;
        this.ioDispatcher = ioDispatcher;
        this.backgroundExecutor = backgroundExecutor;
        this.backgroundDispatcher = backgroundDispatcher;
        this.pipeExecutor = pipeExecutor;
        this.pipeDispatcher = pipeDispatcher;
        this.lazyExecutor = lazyExecutor;
        this.lazyExecutor2 = lazyExecutor2;
    }
}

// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PipeExecutors {
    public static final ThreadFactory DEFAULT_FACTORY = Executors.defaultThreadFactory();

    /** Threads of base named prefix + a running number. */
    public static ThreadFactory named(ThreadFactory base, String prefix) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = base.newThread(runnable);
            thread.setName(prefix + count.getAndIncrement());
            return thread;
        };
    }

    public static ScheduledExecutorService scheduledPool(ThreadFactory factory, int threads) {
        return Executors.newScheduledThreadPool(threads, factory);
    }
}

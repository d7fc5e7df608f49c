// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package component;

import android.content.Context;

import javax.inject.Provider;

public class PipeComponent {
    public Context context;
    public ConfigModule configModule = new ConfigModule();
    public ThreadConfig threadConfig = new ThreadConfig();
    public Provider<Object> cameraPipeJobProvider, cameraBackendsProvider, defaultCameraBackendProvider, threadsProvider,
            lifetimeProvider, deviceManagerProvider, metadataCacheProvider, controllerFactoryProvider, cameraManagerProvider,
            packageManagerProvider, errorListenersProvider, deviceSetupCompatProvider, permissionCheckerProvider,
            timeSourceProvider, sessionFactoryProvider, openerProvider, availabilityMonitorProvider, devicePolicyProvider,
            sessionSchedulerProvider, availabilityTrackerProvider;

    public Context context() {
        return context;
    }

    /** The module holding the CameraPipe.Config. */
    public static class ConfigModule {
        public Object config;
    }

    /** Thread counts (a: pipe pool, b: background pool) and priorities (c: pipe, d: background); e: thread policy. */
    public static class ThreadConfig {
        public int a = 1, b = 4, c, d;
        public Object e;
    }
}

// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package compat;

import android.content.Context;
import android.content.pm.PackageManager;

import core.Threads;
import pipe.CameraPipeLifetime;

import javax.inject.Provider;

public class CameraDeviceManager {
    public CameraDeviceManager(Provider<Object> cameraManagerProvider, Threads threads, Context context,
            PackageManager packageManager, CameraErrorListeners errorListeners, Provider<Object> deviceSetupProvider,
            CameraPipeLifetime lifetime, Object cameraPipeJob) {
    }
}

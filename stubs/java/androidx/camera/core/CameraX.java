// Stand-in for CameraX's androidx.camera.core.CameraX (camera-core is not served): the camera executor and the
// initialisation step app.dispatch.Dispatcher kind 0 schedules on it. The stand-in camera needs no initialisation.
package androidx.camera.core;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public final class CameraX {
    public final Executor cameraExecutor;

    public CameraX(Executor cameraExecutor) {
        this.cameraExecutor = cameraExecutor;
    }

    public void initAndRetryRecursively(Executor executor, long startMs, int attemptCount, Context context,
            CallbackToFutureAdapter.Completer<Object> completer) {
        completer.set(null);
    }
}

// Stand-in for a CameraX camera-pipe internal (androidx.camera:camera-camera2-pipe, not served), under the
// name the shrunk build gives it; only the members camera.DelegatingFactory (the pipe component providers) calls.
package compat;

import android.content.Context;

import core.PermissionChecker;
import core.Threads;
import core.TimeSource;

public class CameraMetadataCache {
    public CameraMetadataCache(Context context, Threads threads, PermissionChecker permissionChecker, Object metadataConfig,
            TimeSource timeSource) {
    }
}

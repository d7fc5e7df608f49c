// Stand-in for CameraX's androidx.camera.camera2.internal.ZslControlImpl (camera-camera2 is not
// served): holds the ring buffer of zero-shutter-lag frames.
package androidx.camera.camera2.internal;

import androidx.camera.core.internal.utils.ZslRingBuffer;

public final class ZslControlImpl {
    public final ZslRingBuffer imageRingBuffer = new ZslRingBuffer(image -> image.close());
}

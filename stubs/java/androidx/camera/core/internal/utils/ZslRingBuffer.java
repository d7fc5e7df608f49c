// Stand-in for CameraX's androidx.camera.core.internal.utils.ZslRingBuffer (camera-core is not served).
package androidx.camera.core.internal.utils;

import androidx.camera.core.ImageProxy;

public final class ZslRingBuffer extends ArrayRingBuffer<ImageProxy> {
    public ZslRingBuffer(OnRemoveCallback<ImageProxy> onRemoveCallback) {
        super(onRemoveCallback);
    }
}

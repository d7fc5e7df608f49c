// Stand-in for CameraX's androidx.camera.core.internal.utils.ArrayRingBuffer (camera-core is not
// served); its lock, queue and remove callback are public here for the first commit's inlined use.
package androidx.camera.core.internal.utils;

import java.util.ArrayDeque;

public class ArrayRingBuffer<T> {
    public final Object lock = new Object();
    public final ArrayDeque<T> buffer = new ArrayDeque<>();
    public final OnRemoveCallback<T> onRemoveCallback;

    public ArrayRingBuffer(OnRemoveCallback<T> onRemoveCallback) {
        this.onRemoveCallback = onRemoveCallback;
    }

    public T dequeue() {
        synchronized (lock) {
            return buffer.removeLast();
        }
    }

    public interface OnRemoveCallback<T> {
        void onRemove(T item);
    }
}

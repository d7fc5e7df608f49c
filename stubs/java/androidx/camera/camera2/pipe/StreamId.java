// Stand-in for camera-pipe's androidx.camera.camera2.pipe.StreamId (camera-camera2-pipe, not served): the
// stream's number.
package androidx.camera.camera2.pipe;

public final class StreamId {
    public final int value;

    public StreamId(int value) {
        this.value = value;
    }
}

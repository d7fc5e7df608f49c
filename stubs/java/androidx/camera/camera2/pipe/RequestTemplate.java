// Stand-in for camera-pipe's androidx.camera.camera2.pipe.RequestTemplate (camera-camera2-pipe, not served):
// the capture request template's number.
package androidx.camera.camera2.pipe;

public final class RequestTemplate {
    public final int value;

    public RequestTemplate(int value) {
        this.value = value;
    }
}

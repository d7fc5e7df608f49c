// Stand-in for camera-pipe's androidx.camera.camera2.pipe.CameraGraph (camera-camera2-pipe, not served):
// type only.
package androidx.camera.camera2.pipe;

public interface CameraGraph {
}

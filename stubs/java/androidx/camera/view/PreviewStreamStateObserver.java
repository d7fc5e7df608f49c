// Stand-in for CameraX's androidx.camera.view.PreviewStreamStateObserver (camera-view is not served); the type only.
package androidx.camera.view;

public class PreviewStreamStateObserver {
}

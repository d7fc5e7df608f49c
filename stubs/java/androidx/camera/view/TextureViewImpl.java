// Stand-in for CameraX's androidx.camera.view.TextureViewImpl (camera-view is not served): the surface request it serves.
package androidx.camera.view;

import androidx.camera.core.SurfaceRequest;

public class TextureViewImpl {
    public SurfaceRequest surfaceRequest;
}

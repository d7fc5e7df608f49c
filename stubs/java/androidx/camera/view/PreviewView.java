// Stand-in for CameraX's androidx.camera.view.PreviewView (camera-view is not served): a plain
// FrameLayout whose stream state turns STREAMING once the stand-in camera gives it a surface.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class PreviewView extends FrameLayout {
    public enum StreamState { IDLE, STREAMING }

    private final MutableLiveData<StreamState> streamState = new MutableLiveData<>(StreamState.IDLE);
    private final MeteringPointFactory meteringPointFactory = new MeteringPointFactory();
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
        @Override
        public void onSurfaceRequested(SurfaceRequest request) {
            // Turns STREAMING as soon as any request arrives, without providing a surface;
            // CameraX's PreviewView waits for frames to flow.
            streamState.postValue(request != null ? StreamState.STREAMING : StreamState.IDLE);
        }
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public LiveData<StreamState> getPreviewStreamState() {
        return streamState;
    }

    /**
     * Points keep raw view coordinates here; CameraX maps them onto the camera sensor.
     */
    public MeteringPointFactory getMeteringPointFactory() {
        return meteringPointFactory;
    }
}

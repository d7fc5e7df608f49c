// Stand-in for the device's back camera (there is none here; CameraX is not served). Use cases
// bound through androidx.camera.lifecycle.ProcessCameraProvider land here. showFrame() hands
// every bound ImageAnalysis analyzer one frame: a bitmap (e.g. read from an image file) together
// with the text a recogniser would read from it, top line first. The stand-in ML Kit recogniser
// (com.google.mlkit.vision.text.TextRecognition) returns that text for that frame.
package pricedex.stub;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class StandInCamera {
    private static final List<UseCase> bound = new ArrayList<>();
    private static final Map<Bitmap, String[]> frameTexts = Collections.synchronizedMap(new IdentityHashMap<>());

    /** Whether the stand-in camera reports a flash unit (torch). */
    public static volatile boolean hasFlash = true;
    public static volatile boolean torchOn;
    public static volatile float linearZoom;
    public static volatile int closedFrames;

    private StandInCamera() {}

    public static synchronized Camera bind(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (!bound.contains(useCase)) bound.add(useCase);
            if (useCase instanceof Preview && ((Preview) useCase).surfaceProvider != null) {
                ((Preview) useCase).surfaceProvider.onSurfaceRequested(new SurfaceRequest(new Size(1920, 1080)));
            }
        }
        return new LifecycleCamera(CONTROL, INFO);
    }

    public static synchronized void unbindAll() {
        bound.clear();
    }

    /** Hands one frame and the text it shows to every bound analyzer; returns how many got it. */
    public static int showFrame(Bitmap frame, String... recognizedLines) {
        frameTexts.put(frame, recognizedLines);
        List<ImageAnalysis> analyses = new ArrayList<>();
        synchronized (StandInCamera.class) {
            for (UseCase useCase : bound) {
                if (useCase instanceof ImageAnalysis) analyses.add((ImageAnalysis) useCase);
            }
        }
        int delivered = 0;
        for (ImageAnalysis analysis : analyses) {
            final ImageAnalysis.Analyzer analyzer;
            final java.util.concurrent.Executor executor;
            synchronized (analysis) {
                analyzer = analysis.analyzer;
                executor = analysis.executor;
            }
            if (analyzer == null || executor == null) continue;
            final Frame proxy = new Frame(frame);
            executor.execute(() -> analyzer.analyze(proxy));
            delivered++;
        }
        return delivered;
    }

    /** The text given with this frame, or null when the frame came with none. */
    public static String[] textOf(Bitmap frame) {
        return frame == null ? null : frameTexts.get(frame);
    }

    public static synchronized void reset() {
        bound.clear();
        frameTexts.clear();
        hasFlash = true;
        torchOn = false;
        linearZoom = 0f;
        closedFrames = 0;
    }

    private static ListenableFuture<Void> done() {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        future.set(null);
        return future;
    }

    private static final CameraControl CONTROL = new CameraControl() {
        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            torchOn = torch;
            return done();
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float zoom) {
            linearZoom = zoom;
            return done();
        }

        @Override
        public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
            return done();
        }
    };

    private static final CameraInfo INFO = () -> hasFlash;

    private static final class Frame implements ImageProxy {
        private final Bitmap bitmap;

        Frame(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void close() {
            closedFrames++;
        }

        @Override
        public int getWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getHeight() {
            return bitmap.getHeight();
        }

        @Override
        public ImageInfo getImageInfo() {
            return () -> 0;
        }

        @Override
        public Bitmap toBitmap() {
            return bitmap;
        }
    }
}

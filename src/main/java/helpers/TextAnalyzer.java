package helpers;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import app.ui.listeners.ScanResultHandler;
import at.solmerel.pricedex.ui.ScanActivity;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognizer;

/**
 * Feeds each camera frame to the text recogniser. The recognised text goes to ScanResultHandler;
 * the frame is closed once recognition ends either way, so the camera can deliver the next one.
 * Frames are dropped unread while the scan screen is busy or stopped.
 */
public final class TextAnalyzer implements ImageAnalysis.Analyzer {
    public final ScanActivity activity;
    public final TextRecognizer recognizer;

    public TextAnalyzer(ScanActivity activity, TextRecognizer recognizer) {
        this.activity = activity;
        this.recognizer = recognizer;
    }

    @Override
    public void analyze(ImageProxy image) {
        if (activity.busy || activity.scanStopped || activity.isFinishing()) {
            image.close();
            return;
        }
        InputImage input;
        try {
            input = InputImage.fromBitmap(image.toBitmap(), image.getImageInfo().getRotationDegrees());
        } catch (Throwable t) {
            image.close();
            return;
        }
        recognizer.process(input)
                .addOnSuccessListener(new ScanResultHandler(activity))
                .addOnCompleteListener(task -> image.close());
    }
}

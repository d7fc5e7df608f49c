package setLoading;

import android.graphics.Bitmap;

import app.glide.ResourceCloser;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

/**
 * Background runnable chosen by kind. 11: the text-recognition warm-up at start-up; it runs the
 * recognizer once on a small blank frame and closes it when that completes, so the first scan
 * does not wait for the recognizer to load.
 */
public final class Errors implements Runnable {
    public final int kind;

    public Errors(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                try {
                    TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
                    Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
                    recognizer.process(InputImage.fromBitmap(frame, 0))
                            .addOnCompleteListener(new ResourceCloser(recognizer, 0));
                } catch (Throwable ignored) {
                }
        }
    }
}

/*
 * Serves as a Task completion listener that closes the ML Kit text recognizer it holds once the
 * task finishes, whether the task succeeded or failed. The task itself is never read.
 */
package app.glide;


import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.text.TextRecognizer;

// Closes the text recognizer once the task completes; close failures are ignored.
public final class ResourceCloser implements OnCompleteListener {
    public final int kind;
    public final TextRecognizer resource;

    public ResourceCloser(TextRecognizer recognizer, int kind) {
        this.kind = kind;
        this.resource = recognizer;
    }

    @Override
    public final void onComplete(Task task) {
        // Both cases run the same close, so every kind value gives the same result.
        switch (this.kind) {
            case 0:
                TextRecognizer recognizer = this.resource;
                try {
                    recognizer.close();
                    return;
                } catch (Throwable unused) {
                    return;
                }
            default:
                TextRecognizer recognizer2 = this.resource;
                try {
                    recognizer2.close();
                    return;
                } catch (Throwable unused2) {
                    return;
                }
        }
    }
}

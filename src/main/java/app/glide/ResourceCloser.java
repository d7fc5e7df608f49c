package app.glide;

import at.solmerel.pricedex.PriceDexApp;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.text.internal.zzn;

// Closes the text recognizer once the task completes; close failures are ignored.
public final class ResourceCloser implements OnCompleteListener {
    public final int kind;
    public final zzn resource;

    public ResourceCloser(zzn recognizer, int kind) {
        this.kind = kind;
        this.resource = recognizer;
    }

    @Override
    public final void onComplete(Task task) {
        // Both branches close the recognizer the same way, so kind does not change behaviour.
        switch (this.kind) {
            case 0:
                zzn recognizer = this.resource;
                PriceDexApp instance = PriceDexApp.instance;
                try {
                    // onComplete runs whatever the task's outcome, so the recognizer is closed on
                    // success and on failure.
                    recognizer.close();
                    return;
                } catch (Throwable unused) {
                    return;
                }
            default:
                zzn recognizer2 = this.resource;
                PriceDexApp instance2 = PriceDexApp.instance;
                try {
                    recognizer2.close();
                    return;
                } catch (Throwable unused2) {
                    return;
                }
        }
    }
}

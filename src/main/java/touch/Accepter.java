package touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener chosen by kind. Kind 1 hands every touch of the view to its gesture detector.
 */
public final class Accepter implements View.OnTouchListener {
    public final GestureDetector detector;
    public final int kind;

    public Accepter(GestureDetector detector, int kind) {
        this.detector = detector;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}

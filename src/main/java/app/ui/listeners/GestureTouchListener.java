package app.ui.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Passes touch events to the GestureDetector. a has an empty body.
 */
public final class GestureTouchListener implements l1.X_2 {

    public final GestureDetector detector;

    public GestureTouchListener( GestureDetector gestureDetector ) {
        this.detector = gestureDetector;
    }

    @Override
    public final void a( MotionEvent motionEvent ) {
    }

    // Feeds the gesture detector without consuming the event
    @Override
    public final boolean b( MotionEvent motionEvent ) {
        this.detector.onTouchEvent( motionEvent );
        return false;
    }
}

package gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

import at.solmerel.pricedex.ui.OnboardingActivity;

/**
 * Gesture listener chosen by kind. Kind 1: a horizontal fling on the onboarding page goes to the
 * next page (fling to the left) or the previous one (fling to the right).
 */
public final class SwipeNavigator extends GestureDetector.SimpleOnGestureListener {
    public final OnboardingActivity activity;
    public final int kind;

    public SwipeNavigator(OnboardingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY())) return false;
        activity.goToPage(activity.currentPage + (velocityX < 0 ? 1 : -1));
        return true;
    }
}

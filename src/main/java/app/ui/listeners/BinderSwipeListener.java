/*
 * Turns mostly horizontal flings into page changes on a BinderActivity. A fling to the left asks
 * goToPage for the next page, and a fling to the right asks for the previous one.
 */
package app.ui.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import at.solmerel.pricedex.ui.BinderActivity;

public final class BinderSwipeListener extends GestureDetector.SimpleOnGestureListener {

    public final BinderActivity activity;
    public final float minDistance;

    public BinderSwipeListener( BinderActivity binderActivity, float minDistance ) {
        this.activity = binderActivity;
        this.minDistance = minDistance;
    }

    @Override
    public final boolean onFling( MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY ) {
        // Without the start event no distance can be measured, so the fling is left unhandled.
        if ( motionEvent == null ) {
            return false;
        }
        float x = motionEvent2.getX() - motionEvent.getX();
        // Only mostly horizontal swipes over the minimum distance change the page
        if ( !( Math.abs(x) > this.minDistance && Math.abs(velocityX) > Math.abs(velocityY) * 1.5f ) ) {
            return false;
        }
        BinderActivity binderActivity = this.activity;
        int page = binderActivity.currentPage;
        // A negative x means the finger moved left: going from x 300 to x 100 gives -200, which
        // moves forward one page.
        int target = x < 0.0f ? page + 1 : page - 1;
        binderActivity.goToPage(target);
        return true;
    }
}

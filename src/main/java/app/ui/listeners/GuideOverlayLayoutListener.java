/*
 * Keeps the scan screen's card guide clear of the top and bottom controls. On every layout change
 * it copies their extents, plus an 8dp gap, into the overlay's header and footer heights.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.ui.view.CardGuideOverlayView;

public final class GuideOverlayLayoutListener implements View.OnLayoutChangeListener {
    public final ScanActivity activity;
    public final View topView;
    public final View bottomView;

    public GuideOverlayLayoutListener(ScanActivity scanActivity, View topView, View bottomView) {
        this.activity = scanActivity;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ScanActivity scanActivity = this.activity;
        CardGuideOverlayView guideOverlay = scanActivity.guideOverlay;
        // For example, a topView bottom at 200px with 8dp equal to 24px at density 3 gives a
        // header of 224px. The footer is the overlay height minus bottomView's top, plus the same
        // gap. Positions are used as if all three views share the overlay's origin.
        float topHeightPx = this.topView.getBottom() + scanActivity.dpToPx(8);
        float bottomHeightPx = (guideOverlay.getHeight() - this.bottomView.getTop()) + scanActivity.dpToPx(8);
        // When both edges change by less than one pixel the method returns early, so layoutGuide
        // and invalidate do not run on every layout pass.
        if (Math.abs(topHeightPx - guideOverlay.headerHeight) < 1.0f && Math.abs(bottomHeightPx - guideOverlay.footerHeight) < 1.0f) {
            return;
        }
        guideOverlay.headerHeight = topHeightPx;
        guideOverlay.footerHeight = bottomHeightPx;
        guideOverlay.layoutGuide();
        guideOverlay.invalidate();
    }
}

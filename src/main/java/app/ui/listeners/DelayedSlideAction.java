/*
 * Runnable that applies a UI update to the onboarding screen, then slides its page container in
 * from a horizontal offset while animating its alpha to 1 over 180 ms.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.OnboardingActivity;
import at.solmerel.pricedex.util.AppUtils;

public final class DelayedSlideAction implements Runnable {
    public final OnboardingActivity activity;
    public final ActivityUiUpdater action;
    /**
     * Scales an 18 dp distance and its sign picks the side, e.g. 1 starts 18 dp right, -1 starts
     * 18 dp left, 0 gives no slide.
     */
    public final float offsetFraction;

    public DelayedSlideAction(OnboardingActivity activity, ActivityUiUpdater action, float offsetFraction) {
        this.activity = activity;
        this.action = action;
        this.offsetFraction = offsetFraction;
    }

    @Override
    public final void run() {
        action.run();
        OnboardingActivity act = activity;
        View pageContainer = act.pageContainer;
        float offset = AppUtils.dpToPx(act, 18);
        pageContainer.setTranslationX(offsetFraction * offset);
        act.pageContainer.animate().alpha(1f).translationX(0f).setDuration(180L).start();
    }
}

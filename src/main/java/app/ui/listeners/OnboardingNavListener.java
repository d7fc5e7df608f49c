/*
 * Click listener for onboarding navigation whose action value picks the move. Action 0 steps back
 * one page. Action 1 steps forward, or finishes with true on the last page. Any other value ends
 * onboarding with false.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.OnboardingActivity;

public final class OnboardingNavListener implements View.OnClickListener {
    public final int action;
    public final OnboardingActivity activity;

    public OnboardingNavListener(OnboardingActivity onboardingActivity, int action) {
        this.action = action;
        this.activity = onboardingActivity;
    }

    @Override
    public final void onClick(View view) {
        OnboardingActivity onboardingActivity = this.activity;
        switch (this.action) {
            case 0:
                onboardingActivity.goToPage(onboardingActivity.currentPage - 1);
                break;
            case 1:
                // On the last page the "next" button finishes onboarding
                if (onboardingActivity.currentPage >= onboardingActivity.pages.size() - 1) {
                    onboardingActivity.completeOnboarding(true);
                } else {
                    onboardingActivity.goToPage(onboardingActivity.currentPage + 1);
                }
                break;
            default:
                onboardingActivity.completeOnboarding(false);
                break;
        }
    }
}

/*
 * Handles PremiumActivity buttons by kind. Kind 0 closes the screen. Kind 1 sets unusedFlag and
 * asks the billing manager to refresh purchases. Any other kind opens subscriptions. Kind 1 does
 * nothing when billing is null, so unusedFlag then stays unchanged.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.PremiumActivity;
import at.solmerel.pricedex.util.BillingManager;

public final class PremiumClickListener implements View.OnClickListener {
    public final int kind;

    public final PremiumActivity activity;

    public PremiumClickListener(PremiumActivity premiumActivity, int kind) {
        this.kind = kind;
        this.activity = premiumActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                BillingManager billingManager = activity.billing;
                if (billingManager != null) {
                    activity.unusedFlag = true;
                    billingManager.refreshPurchases();
                    return;
                }
                return;
            default:
                activity.openSubscriptions();
                return;
        }
    }
}

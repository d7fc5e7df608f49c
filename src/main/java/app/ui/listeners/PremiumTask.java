package app.ui.listeners;

import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.PremiumActivity;
import at.solmerel.pricedex.util.AppUtils;

import camera.session.ActivityCallbacks;

/**
 * Runs on the main thread to update a PremiumActivity held by an ActivityCallbacks target. Mode 0
 * and the default refresh both the status and the plans, in opposite orders. Mode 1 reports a
 * failed purchase.
 */
public final class PremiumTask implements Runnable {
    /** 0 = status then plans, 1 = purchase error, otherwise plans then status. */
    public final int mode;
    public final ActivityCallbacks holder;

    public PremiumTask(ActivityCallbacks holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: // status then plans
                // The holder's target must be a PremiumActivity, or the cast throws.
                PremiumActivity activity = (PremiumActivity) this.holder.target;
                activity.updateStatus(AppUtils.isPremium(activity));
                activity.refreshPlans();
                break;
            case 1: // purchase error
                PremiumActivity instance = (PremiumActivity) this.holder.target;
                // The flag is consumed on first use, so one error shows as a toast and the flag is
                // cleared.
                if (instance.unusedFlag) {
                    instance.unusedFlag = false;
                    Toast.makeText(instance, R.string.error_purchase, Toast.LENGTH_LONG).show();
                } else if (instance.statusText != null && !AppUtils.entitlementPrefs(instance).getBoolean("premium_enabled", false)) {
                    instance.statusText.setText(instance.getString(R.string.error_purchase));
                }
                break;
            default: // plans then status
                PremiumActivity target = (PremiumActivity) this.holder.target;
                target.refreshPlans();
                target.updateStatus(AppUtils.isPremium(target));
                break;
        }
    }
}

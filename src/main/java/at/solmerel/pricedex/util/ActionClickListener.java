/*
 * Reacts to a dialog button by the action value fixed at construction and ignores which button was
 * pressed; AppUtils.showInfoDialog passes 0 for its upgrade button.
 */
package at.solmerel.pricedex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.PremiumActivity;

/**
 * Dialog button listener. Action 0 opens the premium screen; any other
 * action clears the app's user data.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction; 0 selects the premium screen, and every other value selects data
     * clearing.
     */
    public final int action;
    public final Activity activity;

    public ActionClickListener(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                Activity activity = this.activity;
                activity.startActivity(new Intent(activity, PremiumActivity.class));
                return;
            default:
                Activity target = this.activity;
                // The string "activity" is the Context.ACTIVITY_SERVICE name, so the cast to
                // ActivityManager holds.
                ActivityManager activityManager = (ActivityManager) target.getSystemService("activity");
                // A null ActivityManager counts as failure, so the user sees the same error toast
                // as when the system refuses the clear request.
                boolean clearApplicationUserData = activityManager != null && activityManager.clearApplicationUserData();
                if (!clearApplicationUserData) {
                    Toast.makeText(target, R.string.error_clear_data_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
        }
    }
}

/*
 * Handles a button in a dialog on the binder list. Mode 0 opens PremiumActivity, and every other
 * mode queues a CacheTask in mode 0 on the binders thread.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import at.solmerel.pricedex.ui.BinderListActivity;
import at.solmerel.pricedex.ui.PremiumActivity;
import at.solmerel.pricedex.util.AppExecutors;

public final class BinderListDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BinderListActivity activity;

    public BinderListDialogListener(BinderListActivity binderListActivity, int mode) {
        this.mode = mode;
        this.activity = binderListActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        BinderListActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.getClass();
                activity.startActivity(new Intent(activity, PremiumActivity.class));
                return;
            default:
                // The application context is passed rather than the activity, and binderName is
                // read at click time, not when the listener was built.
                AppExecutors.runOnBindersThread(new CacheTask(activity, activity.getApplicationContext(), activity.binderName, 0));
                return;
        }
    }
}

/*
 * Reacts to a binder dialog's buttons. Action 0 queues a background task for the current binder
 * and closes the activity. Any other action treats the clicked index as a page number and jumps to
 * that page.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.content.Context;
import android.content.DialogInterface;

import at.solmerel.pricedex.data.api.CallbackTaskRunnable;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.util.AppExecutors;

public final class BinderDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BinderActivity activity;

    public BinderDialogListener(final BinderActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.action) {
            case 0: {
                final Context applicationContext = this.activity.getApplicationContext();
                final String collectionKey = this.activity.collectionKey;
                final String id = this.activity.binder.id;
                final String title = this.activity.getString(R.string.binder_updated);
                final String message = this.activity.getString(R.string.binder_delete_failed);
                // The task gets the application context rather than the activity, because the
                // activity is finished right after. It runs on the binders executor with the
                // collection key, binder id, two strings and mode 1.
                AppExecutors.runOnBindersThread(new CallbackTaskRunnable(applicationContext, collectionKey, id, title,
                        message, 1));
                this.activity.finish();
                return;
            }
            default: {
                // Here n is the position of the selected dialog item and is passed unchanged to
                // goToPage after the dialog closes, so item 3 opens page 3.
                dialogInterface.dismiss();
                this.activity.goToPage(n);
                return;
            }
        }
    }
}

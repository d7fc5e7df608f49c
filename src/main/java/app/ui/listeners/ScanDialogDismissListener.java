/*
 * Calls checkBulkDone when the dialog is dismissed while the shared completion flag is unset. The
 * flag lives in a one-element array, so whoever built the dialog can set it after handing this
 * listener the same array.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import at.solmerel.pricedex.ui.ScanActivity;


public final class ScanDialogDismissListener implements DialogInterface.OnDismissListener {
    public final boolean[] completed;

    public ScanDialogDismissListener(final ScanActivity scanActivity, final boolean[] array) {
        this.activity = scanActivity;
        this.completed = array;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        final ScanActivity activity = this.activity;
        final boolean[] array = this.completed;
        if (!array[0]) {
            activity.checkBulkDone();
        }
    }

    public final ScanActivity activity;
}

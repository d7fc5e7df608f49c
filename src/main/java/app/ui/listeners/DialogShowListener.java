/*
 * Applies the scan screen's dialog styling to a dialog at the moment it is shown, rather than when
 * it is built.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.DialogInterface;

import at.solmerel.pricedex.ui.ScanActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;

    public DialogShowListener(ScanActivity scanActivity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        ScanActivity.applyDialogStyle(this.dialog);
    }
}

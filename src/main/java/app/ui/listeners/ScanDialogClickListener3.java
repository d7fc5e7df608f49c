/*
 * Handles a button of a ScanActivity dialog. The action code fixed at construction chooses the
 * behaviour, and the which argument is not consulted.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import at.solmerel.pricedex.ui.ScanActivity;

/**
 * Dialog actions of ScanActivity:
 * 0: open app-details settings, then finish()
 * 1: finish()
 * other: cancel pending work, clear bulkItems and finish()
 */
public final class ScanDialogClickListener3 implements DialogInterface.OnClickListener {
    public final int action;
    public final ScanActivity activity;

    public ScanDialogClickListener3(ScanActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                // Uri.fromParts builds a package: URI naming this app, which the settings action
                // uses to open this app's own details page.
                this.activity.startActivity(
                        new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", this.activity.getPackageName(), null)));
                this.activity.finish();
                break;
            case 1:
                this.activity.finish();
                break;
            default:
                // Pending work is cancelled and bulkItems emptied before finishing, so the
                // collected items are discarded.
                this.activity.cancelPendingWork();
                this.activity.bulkItems.clear();
                this.activity.finish();
        }
    }
}

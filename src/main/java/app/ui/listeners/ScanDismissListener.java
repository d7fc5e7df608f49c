/*
 * Runs when one of the scan screen's dialogs closes, with the follow-up chosen by mode.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import at.solmerel.pricedex.ui.ScanActivity;


public final class ScanDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final ScanActivity activity;

    public ScanDismissListener(ScanActivity scanActivity, int mode) {
        this.mode = mode;
        this.activity = scanActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                ScanActivity scanActivity = this.activity;
                // Mode 0 clears busy only when no bulk run is active, so busy stays set while a
                // batch is running.
                if (!scanActivity.bulkRunning) {
                    scanActivity.busy = false;
                    return;
                }
                return;
            case 1:
                ScanActivity scanActivity2 = this.activity;
                // A pending exit suppresses one checkBulkDone call, and the flag is then reset so
                // later dismissals check again.
                if (!scanActivity2.pendingExit) {
                    scanActivity2.checkBulkDone();
                }
                scanActivity2.pendingExit = false;
                return;
            case 2:
                ScanActivity scanActivity3 = this.activity;
                // Mode 2 and every higher mode simply call checkBulkDone.
                scanActivity3.checkBulkDone();
                return;
            default:
                ScanActivity scanActivity4 = this.activity;
                scanActivity4.checkBulkDone();
                return;
        }
    }
}

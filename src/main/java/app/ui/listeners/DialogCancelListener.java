/*
 * Runs when a dialog is cancelled, and casts the target to the activity each kind expects. Kind 0
 * lets MainShellActivity show its version notice once. Any other kind finishes ScanActivity, so
 * cancelling that dialog also leaves the scan screen.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import at.solmerel.pricedex.ui.MainShellActivity;
import at.solmerel.pricedex.ui.ScanActivity;


public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;

    public final androidx.appcompat.app.AppCompatActivity target;

    public DialogCancelListener(androidx.appcompat.app.AppCompatActivity params, int kind) {
        this.kind = kind;
        this.target = params;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                MainShellActivity mainShellActivity = (MainShellActivity) this.target;
                mainShellActivity.showVersionNoticeOnce();
                return;
            default:
                ScanActivity scanActivity = (ScanActivity) this.target;
                scanActivity.finish();
                return;
        }
    }
}

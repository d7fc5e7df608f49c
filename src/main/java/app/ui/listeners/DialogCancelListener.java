package app.ui.listeners;

import android.content.DialogInterface;

import at.solmerel.pricedex.ui.MainShellActivity;
import at.solmerel.pricedex.ui.ScanActivity;

import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

/**
 * Runs when a dialog is cancelled rather than confirmed. Kind 0 continues to the main shell's
 * version notice. Any other kind closes the scan screen.
 */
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
                ExecutorService executorService = MainShellActivity.backgroundExecutor;
                mainShellActivity.showVersionNoticeOnce();
                return;
            default:
                ScanActivity scanActivity = (ScanActivity) this.target;
                Pattern pattern = ScanActivity.MEGA_EX_PATTERN;
                scanActivity.finish();
                return;
        }
    }
}

/*
 * Handles dialog buttons for the main shell. Action 0 opens the support screen, 1 shows the
 * version notice through showVersionNoticeOnce, and any other action opens the scanner. The
 * clicked button index is not used.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import at.solmerel.pricedex.ui.MainShellActivity;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.ui.SupportActivity;

public final class MainShellDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainShellActivity activity;

    public MainShellDialogListener(final MainShellActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.action) {
            case 0: {
                // Both screens are started with explicit intents built from the shell activity as
                // context.
                this.activity.startActivity(new Intent(this.activity, SupportActivity.class));
                return;
            }
            case 1: {
                this.activity.showVersionNoticeOnce();
                return;
            }
            default: {
                this.activity.startActivity(new Intent(this.activity, ScanActivity.class));
                return;
            }
        }
    }
}

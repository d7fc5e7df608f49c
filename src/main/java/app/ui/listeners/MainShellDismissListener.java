package app.ui.listeners;

import android.content.DialogInterface;

import at.solmerel.pricedex.ui.MainShellActivity;

/**
 * Dismiss listener of the shell's first-card prompt (kind 0): however the prompt goes away, the
 * one-time version notice follows (it shows at most once).
 */
public final class MainShellDismissListener implements DialogInterface.OnDismissListener {
    public final MainShellActivity activity;
    public final int kind;

    public MainShellDismissListener(MainShellActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.showVersionNoticeOnce();
    }
}

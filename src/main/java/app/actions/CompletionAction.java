package app.actions;

import at.solmerel.pricedex.ui.ScanActivity;

/** Runs after a favourite or bookmark click on the scan result dialog: redraws the scan screen. */
public final class CompletionAction implements Runnable {
    public final ScanActivity activity;

    public CompletionAction(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshUi();
    }
}

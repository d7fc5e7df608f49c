/*
 * Dialog button listener that restarts bulk processing on the scan activity from a saved page,
 * using saved found and missed counts.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import at.solmerel.pricedex.ui.ScanActivity;

import java.util.ArrayList;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final ScanResultCallback owner;
    public final ArrayList cards;
    public final int page;
    public final int found;
    public final int missed;

    public RetryClickListener(ScanResultCallback owner, ArrayList cards, int page, int found, int missed) {
        this.owner = owner;
        this.cards = cards;
        this.page = page;
        this.found = found;
        this.missed = missed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ScanResultCallback owner = this.owner;
        ArrayList cards = this.cards;
        int page = this.page;
        int found = this.found;
        int missed = this.missed;
        ScanActivity act = owner.activity;
        // If a bulk run is already active, the click does nothing, so this listener never starts a
        // second run alongside it.
        if (act.bulkRunning) {
            return;
        }
        act.bulkRunning = true;
        act.busy = true;
        owner.activity.refreshUi();
        // Passes the activity's current requestId rather than a value captured when the dialog was
        // built.
        act.processBulkItem(cards, page, found, missed, act.requestId);
    }
}

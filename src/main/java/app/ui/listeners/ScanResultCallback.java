/*
 * Handles the reply for one bulk-scan lookup. When the reply identifies exactly the target card,
 * the card is added to the owned collection and removed from the pending bulk items, and
 * processing continues with the next page and updated tallies. onDone ends the run, clears the
 * busy state and shows a summary dialog whose retry button passes this callback's page and counts
 * to RetryClickListener. Both methods first drop work for a request id other than the activity's
 * current one, or for a finishing or destroyed activity.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.text.TextUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionStore;

import java.util.ArrayList;

public final class ScanResultCallback implements ResultListener {
    public final ScanActivity activity;
    public final int requestId;
    public final int found;
    public final int missed;
    public final SearchTarget target;
    public final ArrayList cards;
    public final int page;

    public ScanResultCallback(ScanActivity activity, int requestId, int found, int missed, SearchTarget target, ArrayList cards, int page) {
        this.activity = activity;
        this.requestId = requestId;
        this.found = found;
        this.missed = missed;
        this.target = target;
        this.cards = cards;
        this.page = page;
    }

    @Override
    public final void onResults(ArrayList results) {
        int requestId = this.requestId;
        int found = this.found;
        int missed = this.missed;
        int reqId = this.requestId;
        final ArrayList cards = this.cards;
        SearchTarget target = this.target;
        int page = this.page;
        // Stale or late results return here without continuing the chain.
        if (requestId != activity.requestId || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        boolean ok = false;
        // Success needs exactly one result that matches the target's name and localId, has a
        // non-empty id, and gets a positive count from addOwned; zero or several results count as
        // a miss.
        if (results.size() == 1) {
            ScanActivity act = activity;
            if (act.matchesCard(target.name, target.localId, (SearchCard) results
                    .get(0))) {
                SearchCard c = (SearchCard) results.get(0);
                boolean noId = TextUtils.isEmpty(c.id);
                if ((noId ? 0 : CollectionStore.addOwned(act, AppUtils.getUserId(act), act.buildCardRecord(c), 1, null, null, null)) > 0) {
                    ok = true;
                }
            }
        }
        if (ok) {
            found++;
            ArrayList items = activity.bulkItems;
            for (int i = 0; i < items.size(); i++) {
                // Removal compares references and stops at the first hit, so only this exact
                // target object is removed.
                if (items.get(i) == target) {
                    items.remove(i);
                    break;
                }
            }
            if (!activity.bulkRunning) {
                // Falling below 60 pending items clears the full flag; the auto-pause flags are
                // also cleared only when no bulk run is active.
                if (items.size() < 60) {
                    activity.bulkFull = false;
                    if (activity.bulkAutoPaused) {
                        activity.bulkAutoPaused = false;
                        activity.bulkResumable = false;
                    }
                }
                activity.updateCounterText();
            } else if (items.size() < 60) {
                activity.bulkFull = false;
            }
            activity.refreshUi();
        } else {
            missed++;
        }
        // found and missed are local copies, so the incremented values reach the next step only
        // through this call and the fields keep their constructed values.
        activity.processBulkItem(cards, page + 1, found, missed, reqId);
    }

    @Override
    public final void onDone() {
        if (requestId != activity.requestId || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.bulkRunning = false;
        activity.busy = false;
        if (activity.bulkItems.size() < 60) {
            activity.bulkFull = false;
            if (activity.bulkAutoPaused) {
                activity.bulkAutoPaused = false;
                activity.bulkResumable = false;
            }
        }
        activity.updateCounterText();
        activity.refreshUi();
        MaterialAlertDialogBuilder finalDialogBuilder = new MaterialAlertDialogBuilder(activity);
        finalDialogBuilder.setTitle(R.string.scan_bulk_finished_title);
        // Shows the found count this callback was constructed with, not the local increment from
        // onResults.
        String message = activity.getString(R.string.scan_bulk_added_count, this.found);
        finalDialogBuilder.setMessage(message);
        finalDialogBuilder.setNegativeButton(android.R.string.cancel, null);
        ArrayList cards = this.cards;
        int page = this.page;
        int found = this.found;
        int missed = this.missed;
        finalDialogBuilder.setPositiveButton(R.string.btn_retry, new RetryClickListener(this, cards, page, found, missed));
        finalDialogBuilder.show();
    }
}

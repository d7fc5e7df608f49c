/*
 * Receives one section's item list for a browse request. A null list increments the activity's
 * pageOffset and calls handleDexResult at once with the results gathered so far. A non-null list
 * is handed to a BinderRunnable on the activity's executor, together with the shared loaded-id set
 * and results map.
 */
package app.ui.listeners;

import at.solmerel.pricedex.ui.BrowseCardsActivity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/** A failed section (null list) is counted and the results are handled without it. */
public final class ResultCallback implements ItemsListener {

    public final BrowseCardsActivity activity;
    public final HashSet loadedIds;
    public final int requestId;
    public final LinkedHashMap results;

    public ResultCallback(BrowseCardsActivity activity, HashSet loadedIds, int requestId, LinkedHashMap results) {
        this.activity = activity;
        this.loadedIds = loadedIds;
        this.requestId = requestId;
        this.results = results;
    }

    @Override
    public final void onItems(List items) {
        BrowseCardsActivity activity = this.activity;
        int requestId = this.requestId;
        HashSet loadedIds = this.loadedIds;
        LinkedHashMap results = this.results;
        if (items == null) {
            activity.pageOffset++;
            activity.handleDexResult(requestId, results);
            return;
        }
        activity.executor.execute(new BinderRunnable(activity, items, loadedIds, requestId, results));
    }
}

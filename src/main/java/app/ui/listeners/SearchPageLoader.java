/*
 * Retrofit callback for one page of candidate cards from a set. It merges the page into shared
 * maps keyed by card id, then asks the scan activity to fetch the following page with the same
 * arguments. The maps and pending list are passed from page to page, so every loader in a chain
 * writes into the same collections. A network IOException ends the chain and reports completion to
 * the listener instead.
 */
package app.ui.listeners;

import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.ScanActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public final class SearchPageLoader implements Callback {
    public final ScanActivity activity;
    public final LinkedHashMap cardsById;
    public final HashMap idToSetCode;
    public final String setCode;
    public final ArrayList pending;
    public final int page;
    public final boolean cacheOnly;
    public final String searchText;
    public final String sortKey;
    public final int requestId;
    public final ResultListener listener;

    public SearchPageLoader(ScanActivity activity, LinkedHashMap cardsById, HashMap idToSetCode, String setCode, ArrayList pending, int page, boolean cacheOnly, String searchText, String sortKey, int requestId, ResultListener listener) {
        this.activity = activity;
        this.cardsById = cardsById;
        this.idToSetCode = idToSetCode;
        this.setCode = setCode;
        this.pending = pending;
        this.page = page;
        this.cacheOnly = cacheOnly;
        this.searchText = searchText;
        this.sortKey = sortKey;
        this.requestId = requestId;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResponse(Call call, Response response) {
        boolean success = response.isSuccessful();
        HashMap<String, String> idToSetCode = this.idToSetCode;
        LinkedHashMap<String, SearchCard> cardsById = this.cardsById;
        if (success) {
            List<SearchCard> cards = (List<SearchCard>) response.body();
            if (cards != null) {
                for (SearchCard c : cards) {
                    // Null cards, empty ids and ids already collected are skipped, so the first
                    // page to return an id keeps it, and map order follows first arrival.
                    if (c == null || TextUtils.isEmpty(c.id) || cardsById
                            .containsKey(c.id)) {
                        continue;
                    }
                    cardsById.put(c.id, c);
                    idToSetCode.put(c.id, setCode);
                }
            }
        }
        // The next page is requested even when the response failed or had no body, so an
        // unsuccessful page is skipped rather than ending the lookup.
        activity.fetchCandidates(setCode, pending, page + 1, cardsById, idToSetCode, cacheOnly, searchText, sortKey, requestId, listener);
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        // A cancelled call, or one whose requestId differs from the activity's current one,
        // returns without touching activity state.
        if (call.isCanceled() || requestId != activity.requestId) {
            return;
        }
        if (error instanceof IOException) {
            activity.lookupRunning = false;
            activity.pendingCall = null;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                listener.onDone();
            }
            return;
        }
        // Any other failure moves on to the next page, the same as an unsuccessful response.
        activity.fetchCandidates(setCode, pending, page + 1, cardsById, idToSetCode, cacheOnly, searchText, sortKey, requestId, listener);
    }
}

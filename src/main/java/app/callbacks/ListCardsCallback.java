/*
 * Routes Search-tab Retrofit replies by kind. Kind 0 passes a set detail to
 * SearchFragment.applyFetchedSet, or null with the failed flag when shouldRetry rejects the
 * response or the request fails. Any other kind first drops replies that isStale reports for its
 * requestId and call, then either marks the load failed or hands the body to setAllCards. The
 * first constructor always builds kind 0 with a call and set item; the second carries a set id and
 * language and no call.
 */
package app.callbacks;

import app.ui.listeners.SearchFragment;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.data.model.SetListItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callbacks of the Search tab, chosen by kind: 0 = one set detail of a discovery round
 * (SearchFragment.fetchSetsInBatch), 3 = the cards of a set fetched by "set.id" when the set
 * detail listed none (SetDetailCallback).
 */
public final class ListCardsCallback implements Callback {
    public final int kind;
    public final SearchFragment fragment;
    public final Call call;
    public final int requestId;
    public final SetListItem setItem;
    public final String setId;
    public final String language;
    public final boolean flag;

    /**
     * setId and language stay null here, since kind 0 works from the set item.
     */
    public ListCardsCallback(SearchFragment fragment, Call call, int requestId, SetListItem setItem) {
        this.kind = 0;
        this.fragment = fragment;
        this.call = call;
        this.requestId = requestId;
        this.setItem = setItem;
        this.setId = null;
        this.language = null;
        this.flag = false;
    }

    public ListCardsCallback(SearchFragment fragment, int requestId, String setId, String language, int kind, boolean flag) {
        this.kind = kind;
        this.fragment = fragment;
        this.call = null;
        this.requestId = requestId;
        this.setItem = null;
        this.setId = setId;
        this.language = language;
        this.flag = flag;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (kind) {
            case 0: {
                boolean failed = SearchFragment.shouldRetry(response);
                SetDetail detail = failed ? null : (SetDetail) response.body();
                // The call stored at construction is passed on, not the callback's call parameter.
                SearchFragment.applyFetchedSet(fragment, this.call, requestId, setItem, detail, failed);
                return;
            }
            default: {
                // The stale check runs before the retry test, so a reply to an outdated request
                // never marks the current load failed.
                if (fragment.isStale(requestId, call)) return;
                if (SearchFragment.shouldRetry(response)) {
                    fragment.markLoadFailed();
                    return;
                }
                fragment.setAllCards((List) response.body());
                return;
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        switch (kind) {
            case 0:
                // A transport failure reaches applyFetchedSet the same way as a retryable
                // response: no detail, failed true.
                SearchFragment.applyFetchedSet(fragment, this.call, requestId, setItem, null, true);
                return;
            default:
                if (!fragment.isStale(requestId, call)) {
                    fragment.markLoadFailed();
                }
                return;
        }
    }
}

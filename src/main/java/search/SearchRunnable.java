package search;

import app.callbacks.ListCardsCallback;
import app.loader.ApiClientProvider;
import app.ui.listeners.SearchFragment;
import at.solmerel.pricedex.data.api.CachingTcgDexService;

/**
 * Debounced name search of the Search tab (kind 3): runs once the query has stayed unchanged for
 * the debounce delay, unless a newer request has started meanwhile.
 */
public final class SearchRunnable implements Runnable {
    public final SearchFragment fragment;
    public final int requestId;
    public final int kind;
    public final String query;

    public SearchRunnable(SearchFragment fragment, int requestId, int kind, String query) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.kind = kind;
        this.query = query;
    }

    @Override
    public final void run() {
        SearchFragment fragment = this.fragment;
        if (fragment.searchRunnable == this) {
            fragment.searchRunnable = null;
        }
        if (!fragment.isReady() || requestId != fragment.requestId) return;
        String language = fragment.language;
        fragment.searchCall = ((CachingTcgDexService) ApiClientProvider.getService()).searchCards(language, query);
        fragment.searchCall.enqueue(new ListCardsCallback(fragment, requestId, null, language, 3, false));
    }
}

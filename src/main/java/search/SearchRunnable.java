package search;

import app.callbacks.ListCardsCallback;
import app.loader.ApiClientProvider;
import app.ui.listeners.ItemSelectListener;
import app.ui.listeners.SearchFragment;
import at.solmerel.pricedex.data.api.CachingTcgDexService;

import androidx.appcompat.app.AlertDialog;

/**
 * Debounced name search of the Search tab (kind 3): runs once the query has stayed unchanged for
 * the debounce delay, unless a newer request has started meanwhile. Kind 4: a row of
 * UiHelpers.showInfoDialog was picked; the listener gets the row index and the shown dialog.
 */
public final class SearchRunnable implements Runnable {
    public final SearchFragment fragment;
    public final int requestId;
    public final int kind;
    public final String query;
    public final ItemSelectListener listener;
    public final AlertDialog[] dialogHolder;

    public SearchRunnable(SearchFragment fragment, int requestId, int kind, String query) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.kind = kind;
        this.query = query;
        this.listener = null;
        this.dialogHolder = null;
    }

    public SearchRunnable(ItemSelectListener listener, int requestId, int kind, AlertDialog[] dialogHolder) {
        this.fragment = null;
        this.requestId = requestId;
        this.kind = kind;
        this.query = null;
        this.listener = listener;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            listener.onSelect(requestId, dialogHolder[0]);
            return;
        }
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

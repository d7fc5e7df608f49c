package app.ui.listeners;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.util.BooleanCallback;

/** Image-load result of one of the first search result rows: a shown image is reported to the fragment. */
public final class CallbackWithResultTrigger implements BooleanCallback {
    public final SearchResultsAdapter adapter;
    public final SearchCard card;
    public final int position;
    public final int requestId;

    public CallbackWithResultTrigger(SearchResultsAdapter adapter, SearchCard card, int position, int requestId) {
        this.adapter = adapter;
        this.card = card;
        this.position = position;
        this.requestId = requestId;
    }

    @Override
    public final void onResult(boolean healthy) {
        if (healthy) {
            adapter.owner.onCardShown(card, position, requestId);
        }
    }
}

/*
 * Handles one page of a chained species search. Each result is merged into the shared map of
 * unique cards, and the activity is asked to continue with the next page index, carrying the same
 * map, filter and query forward.
 */
package app.ui.listeners;

import at.solmerel.pricedex.ui.BrowseCardsActivity;

import java.util.LinkedHashMap;
import java.util.List;

public final class BrowsePageCallback implements ItemsListener {
    public final List cards;
    public final int pageIndex;
    public final LinkedHashMap ownedCards;
    public final BrowseCardsActivity activity;

    public BrowsePageCallback(BrowseCardsActivity activity, LinkedHashMap ownedCards, List cards, int pageIndex, CardFilter next, String query) {
        this.activity = activity;
        this.ownedCards = ownedCards;
        this.cards = cards;
        this.pageIndex = pageIndex;
        this.next = next;
        this.query = query;
    }

    @Override
    public final void onItems(final List list) {
        final BrowseCardsActivity activity = this.activity;
        final LinkedHashMap ownedCards = this.ownedCards;
        // A null page does not stop the chain. It increments the activity's pageOffset, and the
        // search still moves on to pageIndex + 1.
        if (list == null) {
            ++activity.pageOffset;
        } else {
            BrowseCardsActivity.putUniqueCards(ownedCards, list);
        }
        activity.searchSpeciesFrom(this.cards, this.pageIndex + 1, ownedCards, this.next, this.query);
    }

    public final CardFilter next;
    public final String query;
}

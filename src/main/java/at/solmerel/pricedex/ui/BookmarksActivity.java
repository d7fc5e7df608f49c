/*
 * Configures the shared CardListActivity for bookmarked cards by supplying resource ids, a loader
 * id and a prefs name. loadCards filters the stored collection map down to bookmarked entries,
 * copies them and sorts them. exportJson builds a CollectionExport stamped with the current time
 * and holding copies of the bookmarked cards, then serializes it with CollectionStore's Gson
 * instance. onSecondAction is the per-card action, which calls addBookmark on the store.
 */
package at.solmerel.pricedex.ui;

import at.solmerel.pricedex.R;

import camera.CardComparator;

import app.ui.listeners.CardListActivity;

import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionExport;
import at.solmerel.pricedex.util.CollectionStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** The bookmarked-cards list, built on the shared CardListActivity. */
public class BookmarksActivity extends CardListActivity {

    @Override public final int layoutResId() { return R.string.wishlist_title; }
    @Override public final int titleResId() { return R.string.bookmarks_title; }
    @Override public final int emptyTextResId() { return R.string.bookmarks_empty; }
    @Override public final int loaderId() { return 3; }
    @Override public final int secondActionResId() { return R.string.bookmarks_remove; }
    @Override public final String prefsName() { return "bookmarks"; }

    @Override
    public final ArrayList<CollectionCard> loadCards(String collectionKey) {
        LinkedHashMap<String, CollectionCard> all =
                CollectionStore.loadCollection(this, collectionKey);
        ArrayList<CollectionCard> bookmarked = new ArrayList<>();
        for (CollectionCard c : all.values()) {
            if (c != null && c.bookmarked) {
                bookmarked.add(c.copy());
            }
        }
        bookmarked.sort(new CardComparator(3));
        return bookmarked;
    }

    @Override
    public final void onSecondAction(String collectionKey, CollectionCard card) {
        // addBookmark is reached only when isBookmarked returns true for this card id. Otherwise
        // the method does nothing.
        if (CollectionStore.isBookmarked(this, collectionKey, card.cardId)) {
            CollectionStore.addBookmark(this, collectionKey, card);
        }
    }

    // Serializes the bookmarked cards (with favorite cleared) to JSON.
    @Override
    public final String exportJson(String collectionKey) {
        CollectionExport export = new CollectionExport();
        // Records the export time in epoch milliseconds.
        export.exportedAtMs = System.currentTimeMillis();
        ArrayList<CollectionCard> cards = new ArrayList<>();
        for (CollectionCard c : CollectionStore.listAll(this, collectionKey)) {
            if (c == null || !c.bookmarked) {
                continue;
            }
            CollectionCard copy = c.copy();
            copy.favorite = false;
            cards.add(copy);
        }
        export.cards = cards;
        // Uses the store's shared Gson instance.
        return CollectionStore.gson.toJson(export);
    }
}

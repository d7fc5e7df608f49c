/*
 * Configures the shared CardListActivity screen for favorite cards by returning its resource ids,
 * the preference name "favorites" and loader id 2. loadCards returns copies of the cards flagged
 * as favorite for the given set, sorted by CardComparator(3). exportJson serializes the favorite
 * cards to JSON with an export timestamp. onSecondAction calls CollectionStore.addFavorite for a
 * card that isFavorite reports as already a favorite.
 */
package at.solmerel.pricedex.ui;

import camera.CardComparator;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionExport;
import at.solmerel.pricedex.util.CollectionStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import app.ui.listeners.CardListActivity;

public class FavoritesActivity extends CardListActivity {

    @Override
    public final int layoutResId() {
        return R.string.collection_export_title;
    }

    @Override
    public final int titleResId() {
        return R.string.favorites_title;
    }

    @Override
    public final String prefsName() {
        return "favorites";
    }

    @Override
    public final int emptyTextResId() {
        return R.string.empty_favorites;
    }

    @Override
    public final int loaderId() {
        return 2;
    }

    @Override
    public final int secondActionResId() {
        return R.string.favorites_action;
    }

    @Override
    public final void onSecondAction(String setName, CollectionCard card) {
        // When isFavorite returns false, the method returns without changing anything.
        if (!CollectionStore.isFavorite(this, setName, card.cardId)) {
            return;
        }
        CollectionStore.addFavorite(this, setName, card);
    }

    @Override
    public final ArrayList loadCards(String setName) {
        LinkedHashMap map = CollectionStore.loadCollection(this, setName);
        ArrayList out = new ArrayList();
        // LinkedHashMap values come in insertion order, which the sort below then replaces.
        for (CollectionCard card : (Collection<CollectionCard>) map.values()) {
            if (card != null && card.favorite) {
                out.add(card.copy());
            }
        }
        out.sort(new CardComparator(3));
        return out;
    }

    @Override
    public final String exportJson(String setName) {
        CollectionExport collection = new CollectionExport();
        // The current time in milliseconds is recorded on the export.
        collection.exportedAtMs = System.currentTimeMillis();
        ArrayList<CollectionCard> outCards = new ArrayList<>();
        ArrayList all = CollectionStore.listAll(this, setName);
        for (Object item : all) {
            CollectionCard card = (CollectionCard) item;
            if (card != null && card.favorite) {
                CollectionCard copy = card.copy();
                // The bookmarked flag is cleared on the object returned by copy(), not on the card
                // that listAll returned, and is false for every exported card.
                copy.bookmarked = false;
                outCards.add(copy);
            }
        }
        collection.cards = outCards;
        // The whole CollectionExport, including the timestamp and the filtered cards, is
        // serialized with the shared CollectionStore.gson instance.
        return CollectionStore.gson.toJson(collection);
    }
}

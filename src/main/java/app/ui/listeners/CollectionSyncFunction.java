/*
 * Applies a bulk change to the stored cards of one set, taking a Context as input and returning
 * the store's result. Mode 0 and any mode above 1 pass straight to CollectionStore.applyBulkAction
 * with fixed arguments. Mode 1 also copies each affected card before and after the change, so that
 * the returned SetPageResult can drive the undo offered by ExportResultConsumer.
 */
package app.ui.listeners;

import android.content.Context;

import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.PagedItems;
import at.solmerel.pricedex.util.SetPageResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class CollectionSyncFunction implements Function {
    public final int mode;
    public final String setId;
    public final ArrayList cards;
    public final int limit;

    public CollectionSyncFunction(String string, ArrayList arrayList, int n, int mode) {
        this.mode = mode;
        this.setId = string;
        this.cards = arrayList;
        this.limit = n;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.mode) {
            case 0: {
                String string = this.setId;
                ArrayList arrayList = this.cards;
                int n = this.limit;
                Context context = (Context) object;
                // Mode 0 passes action code 1, with the stored number as the last argument.
                return CollectionStore.applyBulkAction(context, string, arrayList, 1, n);
            }
            case 1: {
                String string = this.setId;
                ArrayList arrayList = this.cards;
                int n = this.limit;
                Context context = (Context) object;
                // Mode 1 passes the stored number negated, so a value of 3 reaches applyBulkAction
                // as -3 with action code 2.
                int negated = -n;
                // Loading, changing and reloading under one lock on CollectionStore.class keeps
                // code that synchronizes on that class from altering the set between the snapshot
                // and the reload.
                synchronized (CollectionStore.class) {
                    // Copies of the affected entries before the change
                    Map before = CollectionStore.loadMap(context, string);
                    Map snapshots = new LinkedHashMap<>();
                    for (Object item : arrayList) {
                        CollectionCard existing = null;
                        CollectionCard card = (CollectionCard) item;
                        // Null cards, cards with a blank id and ids with no stored entry are
                        // skipped, so only entries that already exist get a snapshot.
                        if (card != null && !CollectionStore.isBlank(card.cardId)) {
                            existing = (CollectionCard) before.get(card.cardId);
                        }
                        if (existing == null) continue;
                        snapshots.put(card.cardId, existing.copy());
                    }
                    PagedItems pagedItems = CollectionStore.applyBulkAction(context, string, arrayList, 2, negated);
                    Map after = CollectionStore.loadMap(context, string);
                    ArrayList previous = new ArrayList<>();
                    ArrayList current = new ArrayList<>();
                    // The page items are read as card ids. Removing each snapshot from the map
                    // pairs an id at most once, and ids with no earlier entry are left out. A card
                    // that has no entry after the change gets null in the current list.
                    for (String cardId : (List<String>) (List) pagedItems.items) {
                        CollectionCard snapshot = (CollectionCard) snapshots.remove(cardId);
                        if (snapshot == null) continue;
                        CollectionCard updated = (CollectionCard) after.get(cardId);
                        previous.add(snapshot);
                        current.add(updated == null ? null : updated.copy());
                    }
                    return new SetPageResult(pagedItems, previous, current);
                }
            }
            default: {
                String string = this.setId;
                ArrayList arrayList = this.cards;
                int n = this.limit;
                Context context = (Context) object;
                // Any mode above 1 passes the stored number as the action code, with 1 as the last
                // argument.
                return CollectionStore.applyBulkAction(context, string, arrayList, n, 1);
            }
        }
    }
}

/*
 * Runnable carrying an owner, a payload and two ints, whose run method dispatches on kind. Kind 0
 * merges a price map into a collection-worth screen and refreshes its progress and totals. Any
 * other kind reports a shown card, with the two ints, to a search fragment.
 */
package app.ui.listeners;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.CollectionWorthActivity;

import java.util.HashMap;

public final class DeferredUpdate implements Runnable {
    public final int second;
    public final Object owner;
    public final Object payload;
    public final int first;

    public final int kind;

    public DeferredUpdate(Object owner, Object payload, int first, int second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CollectionWorthActivity activity = (CollectionWorthActivity) this.owner;
                HashMap map = (HashMap) this.payload;
                // Skip the update once the screen is gone
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // The order matters here. Prices are merged first, then progress and totals
                    // are recomputed, so refreshTotals sees the new entries.
                    activity.priceCache.putAll(map);
                    activity.updateProgress(this.first, this.second);
                    activity.refreshTotals();
                }
                break;
            }
            default: {
                SearchFragment fragment = (SearchFragment) this.owner;
                SearchCard card = (SearchCard) this.payload;
                fragment.onCardShown(card, this.first, this.second);
                break;
            }
        }
    }
}

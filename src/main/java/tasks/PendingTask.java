package tasks;

import android.content.Context;

import app.refresh.RefreshTask;
import app.ui.listeners.PriceLoadTask;
import app.ui.listeners.ScanMenuFragment;
import at.solmerel.pricedex.util.CardPriceData;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.PriceCache;
import at.solmerel.pricedex.util.SetPageResult;
import at.solmerel.pricedex.ui.CollectionSetActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Runnable chosen by kind. Kind 6 is the Collection hub's background load (ScanMenuFragment, app
 * context, user id, load index): it reads the owned cards and the price cache and, while it is
 * still the newest load, refreshes the prices older than a day through PriceLoadTask. Kind 8 undoes a
 * bulk change of the set checklist (activity, app context, user id, result): the entries saved
 * before the change are written back, then the list is refreshed.
 */
public final class PendingTask implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public PendingTask(Object target, Object first, Object second, Object third, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8: {
                CollectionSetActivity activity = (CollectionSetActivity) this.target;
                Context context = (Context) this.first;
                String userId = (String) this.second;
                SetPageResult result = (SetPageResult) this.third;
                synchronized (CollectionStore.class) {
                    LinkedHashMap<String, CollectionCard> map = CollectionStore.loadCollection(context, userId);
                    for (Object item : result.setItems) {
                        CollectionCard previous = (CollectionCard) item;
                        if (previous != null && !CollectionStore.isBlank(previous.cardId)) {
                            map.put(previous.cardId, previous.copy());
                        }
                    }
                    CollectionStore.saveCollection(context, userId, map);
                }
                new RefreshTask(activity, context, userId, activity.loadGeneration, 5).run();
                return;
            }
            default: {
                ScanMenuFragment fragment = (ScanMenuFragment) this.target;
                Context context = (Context) this.first;
                String userId = (String) this.second;
                int loadIndex = (Integer) this.third;
                // A newer load has started; it does the work.
                if (loadIndex != fragment.prefetchCount) {
                    return;
                }
                HashMap prices = PriceCache.copyPrices(context);
                long now = System.currentTimeMillis();
                ArrayList<CollectionCard> stale = new ArrayList<>();
                for (CollectionCard card : CollectionStore.listAll(context, userId)) {
                    if (card == null || card.ownedCount <= 0) {
                        continue;
                    }
                    CardPriceData cached = (CardPriceData) prices.get(PriceCache.cacheKey(card.lang, card.cardId));
                    // Fresh like CollectionWorthActivity: version 3 and at most a day old.
                    if (cached == null || !(cached.version >= 3 && now - cached.updatedAt <= 86400000L)) {
                        stale.add(card);
                    }
                }
                if (!stale.isEmpty()) {
                    new PriceLoadTask(fragment, stale, prices, false, context).run();
                }
                return;
            }
        }
    }
}

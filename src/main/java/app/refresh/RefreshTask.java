package app.refresh;

import android.content.Context;

import app.ui.listeners.CollectionEntryDraft;
import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;

import java.util.LinkedHashMap;

/**
 * Runnable chosen by kind. Kind 5 re-reads the stored collection on the collection thread and then,
 * on the main thread and only for the same load generation, puts the owned counts and flags back
 * on the checklist's cards and redraws the list.
 */
public final class RefreshTask implements Runnable {
    public final CollectionSetActivity activity;
    public final Context context;
    public final String userId;
    public final int generation;
    public final int kind;

    public RefreshTask(CollectionSetActivity activity, Context context, String userId, int generation, int kind) {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final LinkedHashMap<String, CollectionCard> stored = CollectionStore.loadCollection(this.context, this.userId);
        AppExecutors.runOnMainThread(() -> {
            CollectionSetActivity activity = this.activity;
            if (activity.isFinishing() || activity.isDestroyed() || this.generation != activity.loadGeneration) {
                return;
            }
            for (CollectionEntryDraft card : activity.allCards) {
                if (card == null) {
                    continue;
                }
                CollectionCard entry = stored.get(card.cardId);
                card.ownedCount = entry == null ? 0 : Math.max(0, entry.ownedCount);
                card.favorite = entry != null && entry.favorite;
                card.bookmarked = entry != null && entry.bookmarked;
                card.updatedAt = entry == null ? card.updatedAt : entry.updatedAt;
            }
            activity.refreshSummary();
        });
    }
}

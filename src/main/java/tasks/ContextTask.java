package tasks;

import android.content.Context;

import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;

import java.util.HashSet;

/**
 * Background work that needs an application context, chosen by kind. Kind 17: reads which cards
 * of the collection are owned and hands their ids to the binder screen, which marks them.
 */
public final class ContextTask implements Runnable {
    public final BinderActivity activity;
    public final Context context;
    public final String userId;
    public final int kind;

    public ContextTask(BinderActivity activity, Context context, String userId, int kind) {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        HashSet<String> owned = new HashSet<>();
        for (CollectionCard card : CollectionStore.listAll(this.context, this.userId)) {
            if (card != null && card.ownedCount > 0 && card.cardId != null) owned.add(card.cardId);
        }
        AppExecutors.runOnMainThread(() -> {
            if (this.activity.isFinishing() || this.activity.isDestroyed()) return;
            this.activity.selectedCardIds.clear();
            this.activity.selectedCardIds.addAll(owned);
            this.activity.refreshViews();
        });
    }
}

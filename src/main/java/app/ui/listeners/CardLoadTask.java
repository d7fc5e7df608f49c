/*
 * Runs off the main thread to prefetch prices for the slots of a binder page snapshot. On success
 * it posts a BinderRunnable with the results to the main thread. On failure it posts a PendingTask
 * with mode 2 instead, then rethrows.
 */
package app.ui.listeners;

import android.content.Context;

import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.CardRecord;

public final class CardLoadTask implements Runnable {
    public final BinderActivity activity;
    public final Context context;
    public final at.solmerel.pricedex.util.BinderPageSnapshot cards;
    public final int page;
    public final int saveMs;
    public final String setId;

    public CardLoadTask(BinderActivity activity, Context context, at.solmerel.pricedex.util.BinderPageSnapshot cards, int page, int saveMs, String setId) {
        this.activity = activity;
        this.context = context;
        this.cards = cards;
        this.page = page;
        this.saveMs = saveMs;
        this.setId = setId;
    }

    @Override
    public final void run() {
            com.bumptech.glide.k_2 prices;

            try {
                // The fetch uses the snapshot's slots, the activity's user region, the page and
                // saveMs.
                prices = com.bumptech.glide.k_2.prefetchCards(this.context,
                        this.cards.slots,
                        this.activity.userRegion, this.page, this.saveMs);
            } catch (Throwable t) {
                // Report the failure on the main thread, then rethrow.
                AppExecutors.runOnMainThread(new tasks.PendingTask(this.activity, this.cards, this.page, this.setId, 2));
                // The rethrow lets the executor see the failure after the main thread has been
                // notified.
                throw t;
            }

            // Reached only when the fetch returned, so BinderRunnable always gets a result.
            AppExecutors.runOnMainThread(new BinderRunnable(this.activity, this.cards, prices, this.page, this.setId));

    }
}

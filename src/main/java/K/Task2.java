package K;

import android.content.Context;
import android.text.TextUtils;

import app.loader.ApiClientProvider;
import app.tasks.TaskRunner;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CollectionWorthActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.CardPriceData;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.PriceCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Response;

/**
 * Background jobs, chosen by kind. Kind 23: the worth screen's price fetch. Each card of the batch
 * is fetched from the card API on the screen's pool; its price entry goes into the screen's map and
 * the price cache, and the screen shows the progress and new totals. When all are done the batch
 * is handed back (TaskRunner kind 16) and the pool is shut down, so a later resume can scan again.
 */
public final class Task2 implements Runnable {
    public final Object target;
    public final ArrayList batch;
    public final ExecutorService executor;
    public final int kind;

    public Task2(Object target, ArrayList batch, ExecutorService executor, int kind) {
        this.target = target;
        this.batch = batch;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CollectionWorthActivity activity = (CollectionWorthActivity) this.target;
        Context context = activity.getApplicationContext();
        int total = this.batch.size();
        AtomicInteger done = new AtomicInteger();
        ArrayList<Future<?>> jobs = new ArrayList<>();
        for (Object item : this.batch) {
            CollectionCard card = (CollectionCard) item;
            jobs.add(this.executor.submit(() -> {
                try {
                    String lang = TextUtils.isEmpty(card.lang) ? "en" : card.lang;
                    Response<CardDetail> response = ApiClientProvider.getService().getCard(lang, card.cardId).execute();
                    CardDetail detail = response.isSuccessful() ? response.body() : null;
                    if (detail != null) {
                        String key = PriceCache.cacheKey(card.lang, card.cardId);
                        CardPriceData entry = PriceCache.buildEntry(detail, System.currentTimeMillis());
                        activity.priceCache.put(key, entry);
                        PriceCache.storePrices(context, Collections.singletonMap(key, entry));
                    }
                } catch (Exception e) {
                    // A card whose price cannot be fetched keeps its old (or no) price.
                }
                int fetched = done.incrementAndGet();
                AppExecutors.runOnMainThread(() -> {
                    if (activity.isFinishing() || activity.isDestroyed()) return;
                    activity.updateProgress(fetched, total);
                    activity.refreshTotals();
                });
            }));
        }
        try {
            for (Future<?> job : jobs) job.get();
        } catch (Exception e) {
            // Interrupted: the screen is closing and shut the pool down.
            return;
        }
        AppExecutors.runOnMainThread(new TaskRunner(activity, this.batch, 16));
        this.executor.shutdown();
    }
}

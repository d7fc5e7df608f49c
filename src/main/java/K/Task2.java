package K;

import android.content.Context;
import android.text.TextUtils;

import app.loader.ApiClientProvider;
import app.tasks.TaskRunner;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CollectionTimelineActivity;
import at.solmerel.pricedex.ui.CollectionWorthActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.BackupWriter;
import at.solmerel.pricedex.util.CardPriceData;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.PriceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Response;

/**
 * Background jobs, chosen by kind.
 * <p>Kind 22: the timeline export. The snapshot of the timeline's cards is written as a text file
 * under the given title, grouped by the day each card was last changed (newest first, as the screen
 * lists them), and the file goes back to the screen to share (TaskRunner kind 15); a file that
 * could not be written goes back as null.
 * <p>Kind 23: the worth screen's price fetch. Each card of the batch is fetched from the card API on
 * the screen's pool; its price entry goes into the screen's map and the price cache, and the screen
 * shows the progress and new totals. When all are done the batch is handed back (TaskRunner kind
 * 16) and the pool is shut down, so a later resume can scan again.
 */
public final class Task2 implements Runnable {
    public final Object target;
    public final Object argument;
    public final Object extra;
    public final int kind;

    public Task2(Object target, Object argument, Object extra, int kind) {
        this.target = target;
        this.argument = argument;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 22: {
                CollectionTimelineActivity activity = (CollectionTimelineActivity) this.target;
                String title = (String) this.argument;
                ArrayList cards = (ArrayList) this.extra;
                Context context = activity.getApplicationContext();
                StringBuilder text = new StringBuilder(title).append('\n');
                String day = null;
                for (Object item : cards) {
                    CollectionCard card = (CollectionCard) item;
                    String cardDay = CollectionTimelineActivity.formatDate(card.updatedAt);
                    if (!cardDay.equals(day)) {
                        day = cardDay;
                        text.append('\n').append(day).append('\n');
                    }
                    text.append("- ").append(card.name);
                    if (!TextUtils.isEmpty(card.setName)) text.append(" \u00b7 ").append(card.setName);
                    if (!TextUtils.isEmpty(card.localId)) text.append(" #").append(card.localId);
                    text.append(" \u00d7").append(card.ownedCount).append('\n');
                }
                File file = BackupWriter.writeText(context, "collection_timeline.txt", text.toString());
                AppExecutors.runOnMainThread(new TaskRunner(activity, file, 15));
                return;
            }
            default: {
                CollectionWorthActivity activity = (CollectionWorthActivity) this.target;
                ArrayList batch = (ArrayList) this.argument;
                ExecutorService executor = (ExecutorService) this.extra;
                Context context = activity.getApplicationContext();
                int total = batch.size();
                AtomicInteger done = new AtomicInteger();
                ArrayList<Future<?>> jobs = new ArrayList<>();
                for (Object item : batch) {
                    CollectionCard card = (CollectionCard) item;
                    jobs.add(executor.submit(() -> {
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
                AppExecutors.runOnMainThread(new TaskRunner(activity, batch, 16));
                executor.shutdown();
                return;
            }
        }
    }
}

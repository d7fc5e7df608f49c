/*
 * Loads one card image as a bitmap on a worker thread and stores it in one slot of a shared result
 * array. It takes language, set id and local id from the record, fills any that are empty from a
 * fallback language or the card id, and builds a cache key and an ordered list of candidate URLs.
 * Each URL is tried through Glide until one loads, the load is cancelled, or the deadline passes.
 * The holder is shared with other threads: its pending list is both the registry of submitted
 * targets and the lock, and its active flag stops further loads and discards late results.
 */
package app.ui.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.CardImages;
import at.solmerel.pricedex.util.CardRecord;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.tasks.TaskRunner;

/**
 * One instance handles one slot of the result array; several can run at once against the same
 * holder.
 */
public final class ImagePrefetchTask implements Runnable {
    public final com.bumptech.glide.k_2 holder;
    public final String fallbackLang;
    public final int height;
    /**
     * Position in the holder's bitmap array that this task fills.
     */
    public final int index;
    /**
     * Absolute time on the SystemClock.elapsedRealtime clock, in milliseconds, not a duration.
     */
    public final long deadline;
    public final CardRecord request;
    public final int width;

    public ImagePrefetchTask(com.bumptech.glide.k_2 holder, int index, CardRecord request, String fallbackLang, int width, int height, long deadline) {
        this.holder = holder;
        this.index = index;
        this.request = request;
        this.fallbackLang = fallbackLang;
        this.width = width;
        this.height = height;
        this.deadline = deadline;
    }

    @Override // java.lang.Runnable
    public final void run() {
        com.bumptech.glide.k_2 holder = this.holder;
        Bitmap[] results = (Bitmap[]) holder.source;
        CardRecord cardRecord = this.request;
        // The record's own language wins; the fallback is used only when it is null or empty.
        String lang = !TextUtils.isEmpty(cardRecord.lang) ? cardRecord.lang : this.fallbackLang;
        Context context = (Context) holder.handle;
        String image = cardRecord.image;
        String cardId = cardRecord.cardId;
        String setId = cardRecord.setId;
        String localId = cardRecord.localId;
        // Set id and local id are derived from the card id only when the record leaves them empty.
        if (TextUtils.isEmpty(setId)) {
            setId = CardImages.getPrefixBeforeDash(cardId);
        }
        String resolvedLocalId = TextUtils.isEmpty(localId) ? CardImages.getSuffixAfterDash(cardId) : localId;
        String cacheKey = CardImages.buildCacheKey(lang, cardId, setId, resolvedLocalId);
        // Order matters. The list built with true, merged with any URL saved under the cache key,
        // comes first. The list built with false is appended after it, and dedupe then drops
        // repeats.
        ArrayList candidates = new ArrayList<>(CardImages.mergeWithSavedUrl(context, cacheKey,
                CardImages.buildImageUrls(context, image, lang, setId, resolvedLocalId, true), true));
        candidates.addAll(CardImages.buildImageUrls(context, image, lang, setId, resolvedLocalId, false));
        ArrayList urls = CardImages.dedupe(candidates);
        int size = urls.size();
        Bitmap bitmap = null;
        // Try the candidate URLs in order until one loads, the load is cancelled or the deadline passes
        for (int i = 0; i < size; i++) {
            String url = (String) urls.get(i);
            // Recomputed before each attempt, so all attempts share one budget. With 3000 ms left,
            // a first URL failing after 1000 ms leaves the second at most 2000 ms.
            long remaining = this.deadline - SystemClock.elapsedRealtime();
            if (remaining <= 0L) {
                break;
            }
            com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with((Context) holder.handle)
                    .asBitmap().load(url).dontTransform().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);
            com.bumptech.glide.request.FutureTarget<Bitmap> target = requestBuilder.submit(this.width, this.height);
            ArrayList pending = (ArrayList) holder.pending;
            // Checking holder.active and registering the target happen under the lock on holder.pending. Once
            // holder.active is set, the target goes to the main thread and no further URL is tried.
            synchronized (pending) {
                if (holder.active) {
                    AppExecutors.runOnMainThread(new TaskRunner(holder, target, 12));
                    break;
                }
                ((ArrayList) holder.pending).add(target);
            }
            try {
                // A timeout or execution failure moves on to the next URL. Cancellation and
                // interruption end the loop, and interruption re-sets the thread's interrupt flag.
                Bitmap loaded = (Bitmap) target.get(remaining, TimeUnit.MILLISECONDS);
                ArrayList pendingAfterLoad = (ArrayList) holder.pending;
                synchronized (pendingAfterLoad) {
                    // A result that arrives after holder.active was set is dropped.
                    if (holder.active) {
                        loaded = null;
                    }
                    bitmap = loaded;
                }
            } catch (CancellationException ignored) {
            } catch (ExecutionException | TimeoutException ignored) {
                continue;
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            // Reached after a load, a cancellation or an interruption, so no further URL is tried.
            break;
        }
        // Written even when every attempt failed, leaving null in the slot.
        results[this.index] = bitmap;
    }
}

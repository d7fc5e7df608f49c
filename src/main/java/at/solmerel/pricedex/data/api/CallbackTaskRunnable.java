/*
 * Carries out one of four deferred jobs chosen by kind, taking its inputs from five untyped slots
 * whose meaning depends on kind. Kind 0 delivers the outcome of a fallback call to its callback,
 * kind 1 removes a product from a stored binder and reports failure, kind 2 writes a bitmap as PNG
 * and posts the path back, and any other kind applies loaded variant counts to a
 * VariantsDexActivity. Callers must place arguments in the slot order that the matching case casts
 * them to, or the cast throws ClassCastException.
 */
package at.solmerel.pricedex.data.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import at.solmerel.pricedex.util.BinderPageSnapshot;

import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.VariantsDexActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppLog;
import at.solmerel.pricedex.util.BackgroundTask;
import at.solmerel.pricedex.util.BackupWriter;
import at.solmerel.pricedex.util.BinderLoadResult;
import at.solmerel.pricedex.util.BinderStorage;
import at.solmerel.pricedex.util.CardBinder;
import at.solmerel.pricedex.util.ProductIdPredicate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;
import retrofit2.Response;

import tasks.ResultTask;

public final class CallbackTaskRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public CallbackTaskRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                FallbackTcgDexCall call = (FallbackTcgDexCall) first;
                Callback callback = (Callback) second;
                Object fallbackResult = third;
                Response response = (Response) fourth;
                Throwable error = (Throwable) fifth;
                // Priority runs from cancellation, to a valid cached result, to the network
                // response as received, to the error. For example, if the network threw an
                // IOException and the cache returned null, onFailure gets that IOException; with
                // neither an error nor a response it gets "No response".
                if (call.delegate.isCanceled()) {
                    callback.onFailure(call, new IOException("Canceled"));
                } else if (call.isValidResult(fallbackResult)) {
                    callback.onResponse(call, Response.success(fallbackResult));
                } else if (response != null) {
                    callback.onResponse(call, response);
                } else {
                    callback.onFailure(call, error != null ? error : new IOException("No response"));
                }
                return;
            }
            case 1: {
                Context context = (Context) first;
                String binderId = (String) second;
                String productId = (String) third;
                String readOnlyMessage = (String) fourth;
                String failedMessage = (String) fifth;
                boolean removed;
                // Read, filter and save happen under one lock on BinderStorage.class, so they do
                // not interleave with other code holding that lock.
                synchronized (BinderStorage.class) {
                    BinderLoadResult loaded = BinderStorage.readBinders(context, binderId);
                    if (!loaded.unreadable && !loaded.readFailed) {
                        ArrayList items = new ArrayList<>(loaded.items);
                        // Because of &&, saving is attempted only when an item with productId was
                        // actually removed, and removed is true only if both steps succeed.
                        removed = items.removeIf(new ProductIdPredicate(productId))
                                && BinderStorage.saveBinders(context, binderId, items);
                    } else {
                        removed = false;
                    }
                }
                if (!removed) {
                    // Only report when the binder can't be edited or the item is still in it.
                    String message = null;
                    // Binders that failed to load get the read-only message; otherwise the binder
                    // is reread under the lock, and failedMessage is used only if productId is
                    // still present.
                    if (BinderStorage.hasLoadError(context, binderId)) {
                        message = readOnlyMessage;
                    } else {
                        CardBinder match = null;
                        synchronized (BinderStorage.class) {
                            ArrayList entries = (ArrayList) BinderStorage.loadBinders(context, binderId);
                            for (int i = 0; i < entries.size(); i++) {
                                CardBinder entry = (CardBinder) entries.get(i);
                                if (entry.id.equals(productId)) {
                                    match = entry;
                                    break;
                                }
                            }
                        }
                        if (match != null) {
                            message = failedMessage;
                        }
                    }
                    if (message != null) {
                        AppExecutors.runOnMainThread(new BackgroundTask(2, context, message));
                    }
                }
                return;
            }
            case 2: {
                BinderActivity activity = (BinderActivity) first;
                Bitmap bitmap = (Bitmap) second;
                Context context = (Context) third;
                String fileName = (String) fourth;
                BinderPageSnapshot callback = (BinderPageSnapshot) fifth;
                String path = null;
                try {
                    if (bitmap != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        path = BackupWriter.saveImage(context, fileName, out.toByteArray());
                    }
                } catch (Throwable t) {
                    // A failed write is logged and path stays null, so the callback still runs and
                    // receives null.
                    AppLog.logError("binder_image_write_failed", t);
                } finally {
                    if (bitmap != null) {
                        // The bitmap is recycled in every case, including failure, so the caller
                        // must not use it after handing it over.
                        bitmap.recycle();
                    }
                }
                AppExecutors.runOnMainThread(new ResultTask(activity, path, callback, 16));
                return;
            }
            default: {
                VariantsDexActivity activity = (VariantsDexActivity) first;
                String fetchKey = (String) second;
                Map loadedCounts = (Map) third;
                String expectedKey = (String) fourth;
                String expectedLanguage = (String) fifth;
                HashMap counts = activity.counts;
                // The key is removed from requested before the lifecycle check, so this happens
                // even when the activity is finishing.
                activity.requested.remove(fetchKey);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (loadedCounts == null) {
                    // A null result records the key as pending, even when the result turns out to
                    // be stale below.
                    activity.pendingKeys.add(fetchKey);
                }
                // Drops the result when the activity's key or language differs from the expected
                // values; for example, counts fetched for "en" while the activity now shows "de"
                // leave counts untouched.
                if (!TextUtils.equals(activity.key, expectedKey)
                        || !TextUtils.equals(activity.language, expectedLanguage)) {
                    return;
                }
                if (loadedCounts != null) {
                    // Counts are replaced wholesale, not merged.
                    counts.clear();
                    counts.putAll(loadedCounts);
                }
                activity.updateList();
            }
        }
    }
}

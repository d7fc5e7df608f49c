package app.runners;

import android.content.Context;

import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppLog;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Runnable chosen by kind. Kind 7 applies a collection change (the function, given the app
 * context) off the main thread and hands its result to the checklist on the main thread.
 */
public final class BackgroundTask implements Runnable {
    public final CollectionSetActivity activity;
    public final Function function;
    public final Context context;
    public final Consumer consumer;
    public final int kind;

    public BackgroundTask(CollectionSetActivity activity, Function function, Context context, Consumer consumer, int kind) {
        this.activity = activity;
        this.function = function;
        this.context = context;
        this.consumer = consumer;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Object result = null;
        try {
            result = this.function.apply(this.context);
        } catch (RuntimeException e) {
            AppLog.logError("collection_bulk_update_failed", e);
        }
        final Object delivered = result;
        AppExecutors.runOnMainThread(() -> CollectionSetActivity.deliverResult(this.activity, delivered, this.consumer));
    }
}

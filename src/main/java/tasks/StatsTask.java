package tasks;

import android.content.Context;

import app.tasks.TaskRunner;
import at.solmerel.pricedex.ui.CollectionStatisticsActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.CollectionStats;
import at.solmerel.pricedex.util.CollectionStore;

/**
 * Statistics load, kind 21: on the collection thread, computes the statistics of the user's
 * collection (twelve month buckets ending with the current month) and hands them to the screen
 * on the main thread (TaskRunner kind 14).
 */
public final class StatsTask implements Runnable {
    public final CollectionStatisticsActivity activity;
    public final Context context;
    public final String userId;
    public final int kind;

    public StatsTask(CollectionStatisticsActivity activity, Context context, String userId, int kind) {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CollectionStats stats = CollectionStats.fromCards(
                CollectionStore.listAll(this.context, this.userId), System.currentTimeMillis(), 12);
        AppExecutors.runOnMainThread(new TaskRunner(this.activity, stats, 14));
    }
}

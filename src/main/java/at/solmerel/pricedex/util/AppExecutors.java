/*
 * Keeps three single-thread executors, each with its own named thread, so that collection, binder
 * and export tasks each run one at a time in the order they were submitted. The run helpers send
 * work to them wrapped in a TaskRunnable, while runOnMainThread posts to the main looper instead.
 */
package at.solmerel.pricedex.util;

import android.os.Handler;
import android.os.Looper;

import dispatch.TaskRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AppExecutors {
    public static final ExecutorService collectionExecutor = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "pricedex-ui-collection")
    );
    public static final ExecutorService bindersExecutor = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "pricedex-ui-binders")
    );
    public static final ExecutorService exportExecutor = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "pricedex-ui-export")
    );

    public static void runOnBindersThread(Runnable runnable) {
        bindersExecutor.execute(new TaskRunnable(1, runnable));
    }

    public static void runOnCollectionThread(Runnable runnable) {
        collectionExecutor.execute(new TaskRunnable(1, runnable));
    }

    public static void runOnExportThread(Runnable runnable) {
        exportExecutor.execute(new TaskRunnable(1, runnable));
    }

    public static void runOnMainThread(Runnable runnable) {
        // The runnable is queued for later and not run inline, even when this is called on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Runs on a background executor and, depending on kind, either repairs the binder store for a key
 * or loads its state. Either way, the outcome goes to the main thread in a runnable built with the
 * activity. The repair path holds the BinderStorage class lock across the read, the empty save and
 * the removal of the key's sync files. The load path takes no lock.
 */
package app.ui.listeners;

import android.content.Context;

import at.solmerel.pricedex.ui.BinderListActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.BinderLoadResult;
import at.solmerel.pricedex.util.BinderStorage;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.JsonFileCache;
import at.solmerel.pricedex.util.TaskRunnable;

import jobs.Task2;

import java.io.File;
import java.util.ArrayList;

/** Binder background work: kind 0 resets an unreadable binder store, any other kind loads the binder state; results go back to the main thread. */
public final class CacheTask implements Runnable {

    public final int kind;
    public final BinderListActivity activity;
    public final Context context;
    public final String key;

    public CacheTask(BinderListActivity binderListActivity, Context context, String key, int kind) {
        this.kind = kind;
        this.activity = binderListActivity;
        this.context = context;
        this.key = key;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BinderListActivity binderListActivity = this.activity;
                Context context = this.context;
                String key = this.key;
                boolean reset;
                // Code that also locks BinderStorage.class cannot run between the read, the empty
                // save and the file deletions below.
                synchronized (BinderStorage.class) {
                    BinderLoadResult loadResult = BinderStorage.readBinders(context, key);
                    boolean readFailed = loadResult.readFailed;
                    reset = false;
                    // A reset happens only when the read succeeded, its content was flagged
                    // unreadable, and an empty list was saved. A failed read or a failed save
                    // leaves reset false and touches no sync state.
                    if (!readFailed && loadResult.unreadable && BinderStorage.saveBinders(context, key, new ArrayList())) {
                        JsonFileCache syncBase = CollectionStore.syncBase;
                        if (context.getApplicationContext() != null) {
                            context = context.getApplicationContext();
                        }
                        // With the store emptied, the key's cloud base preference is zeroed, and
                        // its temp and base sync files are deleted.
                        CollectionStore.prefs(context).edit().putLong(CollectionStore.cloudBaseKey(key), 0L).apply();
                        File baseFile = CollectionStore.syncBase.fileFor(context, CollectionStore.sanitizeProfile(key));
                        File tempFile = JsonFileCache.tempFileFor(baseFile);
                        if (tempFile.exists() && tempFile.delete()) {
                        }
                        if (baseFile.exists()) {
                            baseFile.delete();
                        }
                        reset = true;
                    }
                }
                // Posted after the lock is released, carrying whether the reset happened.
                AppExecutors.runOnMainThread(new TaskRunnable(1, binderListActivity, reset));
                return;
            }
            default: {
                BinderListActivity binderListActivity = this.activity;
                Context context = this.context;
                String key = this.key;
                AppExecutors.runOnMainThread(new Task2(binderListActivity, key, BinderStorage.loadBinderState(context, key), 18));
                return;
            }
        }
    }
}

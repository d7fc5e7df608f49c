/*
 * Creates a new binder in storage off the main thread and hands the outcome to ActivityUiUpdater
 * in mode 0 on the main thread. The limit check, the read and the save all run under the
 * BinderStorage class lock. Any other block synchronized on that class therefore cannot change the
 * list between these steps.
 */
package app.ui.listeners;

import android.content.Context;

import at.solmerel.pricedex.ui.BinderListActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.BinderLoadResult;
import at.solmerel.pricedex.util.BinderStorage;
import at.solmerel.pricedex.util.CardBinder;

import java.util.ArrayList;

public final class BinderCreateTask implements Runnable {
    public final BinderListActivity activity;
    public final Context context;
    public final String key;
    public final String name;
    public final int rows;
    public final int cols;
    public final int pages;

    public BinderCreateTask(BinderListActivity binderListActivity, Context context, String key, String name, int rows, int cols, int pages) {
        this.activity = binderListActivity;
        this.context = context;
        this.key = key;
        this.name = name;
        this.rows = rows;
        this.cols = cols;
        this.pages = pages;
    }

    @Override
    public final void run() {
        BinderListActivity activity = this.activity;
        Context context = this.context;
        String key = this.key;
        String name = this.name;
        int rows = this.rows;
        int cols = this.cols;
        int pages = this.pages;
        boolean success = true;
        CardBinder created = null;
        synchronized (BinderStorage.class) {
            int allowed;
            // Creation is allowed for premium users or when no binder exists yet. For example, a
            // non-premium user with one binder gets allowed 0, and nothing is written.
            if (AppUtils.isPremium(context) || ((ArrayList) BinderStorage.loadBinders(context, key)).size() < 1) {
                allowed = 1;
            } else {
                allowed = 0;
            }
            if (allowed != 0) {
                BinderLoadResult result = BinderStorage.readBinders(context, key);
                // A failed or unreadable read skips the write, so a list that could not be loaded
                // is never replaced by one holding only the new binder.
                if (!result.readFailed && !result.unreadable) {
                    CardBinder binder = new CardBinder();
                    binder.name = BinderStorage.clampName(name);
                    binder.rows = rows;
                    binder.cols = cols;
                    binder.pages = pages;
                    // Both timestamps share one clock reading, so a new binder has createdAt equal
                    // to updatedAt.
                    binder.updatedAt = System.currentTimeMillis();
                    binder.createdAt = binder.updatedAt;
                    binder.normalize();
                    ArrayList list = new ArrayList(result.items);
                    list.add(binder);
                    if (BinderStorage.saveBinders(context, key, list)) {
                        created = binder;
                    }
                }
            }
        }
        // success stays true only when nothing was created and the store reports a load error.
        // That flag picks the error toast in ActivityUiUpdater.
        if (created != null || !BinderStorage.hasLoadError(context, key)) {
            success = false;
        }
        AppExecutors.runOnMainThread(new ActivityUiUpdater(activity, created, success, 0));
    }
}

/*
 * Runnable whose body is chosen by kind. Kind 0 does nothing. Kind 1 treats target as a
 * BinderListActivity, shows a save-error toast on failure and queues a CacheTask for the binder on
 * the binders thread. Every other kind reads a PremiumActivity from an ActivityCallbacks target,
 * refreshes its status and plans, and may show a restore toast.
 */
package at.solmerel.pricedex.util;

import at.solmerel.pricedex.R;

import android.content.Context;
import android.widget.Toast;

import at.solmerel.pricedex.ui.BinderListActivity;
import at.solmerel.pricedex.ui.PremiumActivity;
import camera.session.ActivityCallbacks;
import app.ui.listeners.CacheTask;


/**
 * Runnable shared by several callbacks. {@code kind} selects the body,
 * {@code target} is the captured object and {@code success} the result flag.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean success;

    public TaskRunnable(int kind, Object target, boolean success) {
        this.kind = kind;
        this.target = target;
        this.success = success;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                // Reading these fields initializes their classes.
            }
            case 1 -> {
                BinderListActivity activity = (BinderListActivity) target;
                // A finishing or destroyed activity is skipped entirely, so neither the toast nor
                // the CacheTask happens.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (!success) {
                    Toast.makeText(activity, R.string.binder_error_save, Toast.LENGTH_LONG).show();
                }
                Context applicationContext = activity.getApplicationContext();
                String binderName = activity.binderName;
                AppExecutors.runOnBindersThread(new CacheTask(activity, applicationContext, binderName, 1));
            }
            default -> {
                // The casts throw ClassCastException if target or its inner target has another
                // type.
                PremiumActivity premiumActivity = (PremiumActivity) ((ActivityCallbacks) target).target;
                premiumActivity.updateStatus(success);
                premiumActivity.refreshPlans();
                // The flag is cleared before the toast, so the restore message shows once until
                // the flag is set again.
                if (premiumActivity.unusedFlag) {
                    premiumActivity.unusedFlag = false;
                    Toast.makeText(premiumActivity, success ? R.string.premium_restored : R.string.premium_not_found, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}

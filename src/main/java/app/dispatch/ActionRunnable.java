package app.dispatch;

import android.content.Context;
import android.widget.Toast;

import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.BinderStorage;
import at.solmerel.pricedex.util.CardBinder;

/**
 * Binder-thread job chosen by kind. Kind 1: saves a binder copy (BinderStorage.updateBinderCard)
 * and tells the user on the main thread: the success text, the storage text when the stored
 * binders can't be read (3), or the error text (no such binder, save failed).
 */
public final class ActionRunnable implements Runnable {
    public final BinderActivity activity;
    public final Context context;
    public final String userId;
    public final CardBinder snapshot;
    public final String storageDenied;
    public final String successMsg;
    public final String errMsg;
    public final int kind;

    public ActionRunnable(BinderActivity activity, Context context, String userId, CardBinder snapshot, String storageDenied, String successMsg, String errMsg, int kind) {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
        this.snapshot = snapshot;
        this.storageDenied = storageDenied;
        this.successMsg = successMsg;
        this.errMsg = errMsg;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int result = BinderStorage.updateBinderCard(this.context, this.userId, this.snapshot);
        String message = result == 1 ? this.successMsg : result == 3 ? this.storageDenied : this.errMsg;
        AppExecutors.runOnMainThread(() -> Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show());
    }
}

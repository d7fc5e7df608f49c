package app.dispatch;

import at.solmerel.pricedex.util.BooleanCallback;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Merged success callback; kind picks the branch. Kind 21 passes an image load result on to its
 * target (a BooleanCallback). Kind 20 hands the update info of a background update check (shell
 * or About resume) to its target, the StoreUpdateHelper.
 */
public final class SuccessHandler implements BooleanCallback, OnSuccessListener {
    public final Object target;
    public final int kind;

    public SuccessHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onResult(boolean healthy) {
        ((BooleanCallback) target).onResult(healthy);
    }

    @Override
    public final void onSuccess(Object result) {
        ((OnSuccessListener) target).onSuccess(result);
    }
}

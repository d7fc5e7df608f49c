package app.dispatch;

import at.solmerel.pricedex.util.BooleanCallback;

/**
 * Merged success callback; kind picks the branch. Kind 21 passes an image load result on to its
 * target (a BooleanCallback).
 */
public final class SuccessHandler implements BooleanCallback {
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
}

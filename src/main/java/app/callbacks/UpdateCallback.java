package app.callbacks;

import at.solmerel.pricedex.ui.BinderPickerActivity;

/**
 * Deferred refresh posted on a screen's handler, chosen by kind. Kind 1: the binder card picker
 * runs its search again with the current query and filter.
 */
public final class UpdateCallback implements Runnable {
    public final Object target;
    public final int kind;

    public UpdateCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                ((BinderPickerActivity) this.target).refreshResults();
        }
    }
}

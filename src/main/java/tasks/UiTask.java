package tasks;

import androidx.core.util.Consumer;

import at.solmerel.pricedex.ui.ScanActivity;

/**
 * Work handed back to the main thread. Kind 7: a set-card match for the scan screen; it reaches
 * onDone only while its request is still the current one.
 */
public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int generation;
    public final Object result;
    public final Consumer<Object> onDone;

    public UiTask(Object target, int generation, Object result, Consumer<Object> onDone, int kind) {
        this.kind = kind;
        this.target = target;
        this.generation = generation;
        this.result = result;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                ScanActivity activity = (ScanActivity) target;
                if (generation != activity.requestId || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.lookupRunning = false;
                onDone.accept(result);
        }
    }
}

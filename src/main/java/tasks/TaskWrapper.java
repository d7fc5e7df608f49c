package tasks;

import app.dispatch.SuccessHandler;

/**
 * Runnable chosen by kind. 25: a card image load that ends on the placeholder at once (an
 * unavailable card or no URL) still tells its caller, with false, that no picture came.
 */
public final class TaskWrapper implements Runnable {
    public final Object target;
    public final int kind;

    public TaskWrapper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                ((SuccessHandler) target).onResult(false);
        }
    }
}

package dispatch;

import at.solmerel.pricedex.util.AppLog;

/**
 * Runnable wrapper chosen by kind. 1: runs the wrapped task on one of AppExecutors' single
 * threads; a task that throws is logged and does not end that thread's queue.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Runnable task;

    public TaskRunnable(int kind, Runnable task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                try {
                    task.run();
                } catch (Throwable t) {
                    AppLog.logError("Background task failed", t);
                }
        }
    }
}

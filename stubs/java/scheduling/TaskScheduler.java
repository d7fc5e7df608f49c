// Stand-in for a camera library internal (not served) under the name the shrunk code gives it
// (app.crashlytics.report.MultiCallback kind 5): schedule runs the task.
package scheduling;

public final class TaskScheduler {
    private TaskScheduler() {
    }

    public static void schedule(Runnable task) {
        task.run();
    }
}

// Stand-in for a camera library internal (not served) under the name the shrunk code gives it
// (app.crashlytics.report.MultiCallback kind 5 schedules TaskAction(this, 13)); the stand-in task does nothing.
package actions;

public final class TaskAction implements Runnable {
    public final Object target;
    public final int kind;

    public TaskAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}

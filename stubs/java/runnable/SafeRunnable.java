// Stand-in for a library serial executor's task wrapper: it runs the task, then lets the executor start the next one, named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package runnable;

public final class SafeRunnable implements Runnable {
    public final recognition.TextRecognizer owner;
    public final Runnable task;
    public final int kind;

    public SafeRunnable(recognition.TextRecognizer owner, Runnable task, int kind) {
        this.owner = owner;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            owner.release();
        }
    }
}

// Stand-in for Crashlytics' persist-keys task (kind 27), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package task;

public final class TaskWrapper implements Runnable {
    public final Object owner;
    public final int kind;

    public TaskWrapper(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}

// Stand-in for Crashlytics' disk-write worker (its task queue), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package dispatch;

public class Dispatcher {
    public final Queue queue = new Queue();

    public static class Queue {
        public void enqueue(Runnable task) {
            task.run();
        }
    }
}

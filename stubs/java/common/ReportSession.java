// Stand-in for a queued task of a library serial executor (runnable and its executor), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package common;

import java.util.concurrent.Executor;

public class ReportSession {
    public final Runnable runnable;
    public final Executor executor;

    public ReportSession(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}

package at.solmerel.pricedex.data.api;

import at.solmerel.pricedex.ui.MainShellActivity;

import java.util.concurrent.ThreadFactory;

/**
 * Named ThreadFactory for PriceDex's single-thread executors. The kind picks
 * the thread name, the daemon flag and the priority.
 */
public final class PricedexThreadFactory implements ThreadFactory {

    /**
     * Selects the branch in newThread; any value other than 0 to 5 falls through to shell-startup.
     */
    public final int kind;

    public PricedexThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        switch (kind) {
            // Non-daemon, so a parse still running keeps the JVM from exiting until it finishes.
            case 0: { // fallback-parser
                return new Thread(r, "pricedex-fallback-parser");
            }
            case 1: { // startup-warmup
                Thread thread = new Thread(r, "pricedex-startup-warmup");
                thread.setDaemon(true);
                return thread;
            }
            case 2: { // price-cache
                Thread thread = new Thread(r, "pricedex-price-cache");
                thread.setDaemon(true);
                return thread;
            }
            case 3: { // cloud-sync
                Thread thread = new Thread(r, "pricedex-cloud-sync");
                thread.setDaemon(true);
                return thread;
            }
            // Non-daemon at minimum priority: pending writes are not cut off at exit, and priority
            // is only a scheduling hint.
            case 4: { // fallback-writer
                Thread thread = new Thread(r, "pricedex-fallback-writer");
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
            case 5: { // setcache-writer
                Thread thread = new Thread(r, "pricedex-setcache-writer");
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
            default: { // shell-startup
                // Reading the field initialises MainShellActivity's static state.
                // Daemon like the warmup, price-cache and cloud-sync threads, so it never blocks
                // JVM exit.
                Thread thread = new Thread(r, "pricedex-shell-startup");
                thread.setDaemon(true);
                return thread;
            }
        }
    }
}

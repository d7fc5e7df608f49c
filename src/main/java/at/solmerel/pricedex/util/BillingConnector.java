package at.solmerel.pricedex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Opens a short-lived Play Billing connection on demand: at most one is open
 * at a time, at most one connect attempt is made per five minutes, and an
 * open connection is ended after a 12 s deadline at the latest.
 */
public abstract class BillingConnector {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Object lock = new Object();

    /** The single open connection, or null while idle. */
    public static BillingManager connection;
    /** elapsedRealtime of the last connect attempt; 0 = never. */
    public static long lastConnectAttempt;
    /** Deadline guard of the open connection. */
    public static TimeoutTask timeoutTask;

    /** Ends the given connection if it is still the open one. */
    public static void endConnection(BillingManager manager) {
        TimeoutTask task;
        synchronized (lock) {
            // Calls for a connection that was already ended or replaced do nothing.
            if (connection != manager) {
                return;
            }
            task = timeoutTask;
            timeoutTask = null;
            connection = null;
        }
        // Cancels the deadline so it can't fire for a connection that has already ended.
        if (task != null) {
            handler.removeCallbacks(task);
        }
        // State is already cleared, so a throw while disconnecting is ignored.
        try {
            manager.disconnectBilling();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Opens a connection unless one is open or the last attempt was less
     * than five minutes ago.
     */
    public static void startConnection(Context context) {
        Context app = context.getApplicationContext();
        synchronized (lock) {
            long now = SystemClock.elapsedRealtime();
            // && binds before ||: an open connection always blocks; otherwise only an attempt
            // within 300000 ms (5 min) blocks.
            if (connection != null
                    || lastConnectAttempt != 0
                    && now - lastConnectAttempt < 300000) {
                return;
            }
            // Stamped before connecting, so a failed connection still waits out the five minutes.
            lastConnectAttempt = now;

            BillingManager[] slot = new BillingManager[1];
            BillingManager manager = new BillingManager(app, new BillingListenerSet(slot));
            slot[0] = manager;
            connection = manager;
            TimeoutTask timeout = new TimeoutTask(manager, 0);
            timeoutTask = timeout;
            // The connection is ended 12000 ms later unless something ended it first.
            handler.postDelayed(timeout, 12000);
            manager.connectBilling();
        }
    }
}

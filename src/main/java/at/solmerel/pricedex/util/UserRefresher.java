/*
 * Schedules per-user refresh jobs on one background thread and drops duplicates. pendingUserId and
 * currentUserId, guarded by lock, are shared with BackgroundTask, which claims and releases
 * currentUserId while it runs.
 */
package at.solmerel.pricedex.util;

import android.content.Context;
import android.text.TextUtils;

import at.solmerel.pricedex.data.api.PricedexThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class UserRefresher {
    private static final long RESYNC_MIN_INTERVAL_MS = 15000;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new PricedexThreadFactory(1));
    public static final Object lock = new Object();
    public static long lastRefreshMillis = 0;
    public static String pendingUserId = null;
    public static String currentUserId = null;

    public static void requestRefresh(Context context, String userId) {
        Context appCtx = context.getApplicationContext();
        String norm = normalizeUserId(userId);
        synchronized (lock) {
            long now = System.currentTimeMillis();
            if (TextUtils.equals(norm, currentUserId)) {
                return;
            }
            // A repeat request for the pending user within 15 seconds is dropped; after that it is
            // queued again.
            if (TextUtils.equals(norm, pendingUserId) && now - lastRefreshMillis < RESYNC_MIN_INTERVAL_MS) {
                return;
            }
            pendingUserId = norm;
            lastRefreshMillis = now;
        }
        // The application context is passed so the queued job holds no activity.
        executor.execute(new BackgroundTask(0, appCtx, norm));
    }

    public static String normalizeUserId(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "guest";
        }
        return raw.trim();
    }
}

/*
 * Names the entries that hold a binder's cloud-sync bookkeeping in the private "pricedex_prefs"
 * preferences; each key joins a fixed prefix with the binder id, so every binder gets its own
 * entries.
 */
package at.solmerel.pricedex.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Preference keys for the cloud-sync bookkeeping of a binder list, like CollectionStore's. */
public final class SyncPrefs {
    private SyncPrefs() {}

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A null binderId yields a key ending in "null".
     */
    public static String lastReadKey(String binderId) {
        return "binders_last_cloud_read_" + binderId;
    }

    public static String lastWriteKey(String binderId) {
        return "binders_last_local_write_" + binderId;
    }

    public static String pendingPushKey(String binderId) {
        return "binders_pending_cloud_push_" + binderId;
    }
}

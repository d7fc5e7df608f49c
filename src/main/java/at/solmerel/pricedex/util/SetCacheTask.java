/*
 * Runnable for deferred work, chosen by kind. Kind 0, built by the Context constructor, saves a
 * set list and its fetch time to the "sets_cache" preferences. These are the "list_" and "ts_"
 * keys that SetCache.getSetList and refreshSets read. Kind 1 hands a result to a sync target, and
 * any other kind hands it pending work.
 */
package at.solmerel.pricedex.util;

import android.content.Context;

import at.solmerel.pricedex.data.model.SetListItem;

import java.util.ArrayList;

public final class SetCacheTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object key;
    public final Object payload;
    /**
     * For kind 0 this is the save time, which refreshSets later compares against its seven-day
     * limit.
     */
    public final long time;

    public SetCacheTask(sync.SyncTarget target, sync.SyncKey key, long time,
                 sync.SyncPayload payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.key = key;
        this.time = time;
        this.payload = payload;
    }

    public SetCacheTask(Context context, String lang, ArrayList<SetListItem> sets, long now) {
        this.kind = 0;
        this.target = context;
        this.key = lang;
        this.payload = sets;
        this.time = now;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                Context context = (Context) target;
                try {
                    // apply() writes asynchronously. Runtime failures such as JSON serialization
                    // errors are swallowed, which leaves the previous cache in place.
                    context.getSharedPreferences("sets_cache", Context.MODE_PRIVATE)
                            .edit()
                            .putString("list_" + key, SetCache.gson.toJson((ArrayList) payload))
                            .putLong("ts_" + key, time)
                            .apply();
                } catch (RuntimeException ignored) {
                }
                return;
            case 1:
                ((sync.SyncTarget) target).applyResult((sync.SyncKey) key, time, (sync.SyncResult) payload);
                return;
            // Every kind other than 0 and 1 takes this branch.
            default:
                ((sync.SyncTarget) target).applyPending((sync.SyncKey) key, time, (syncwork.PendingPayload) payload);
        }
    }
}

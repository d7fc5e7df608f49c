// Stand-in for a type of an unidentified library whose runnable cases R8 merged into
// at.solmerel.pricedex.util.SetCacheTask (kinds 1 and 2); the app itself only runs kind 0.
package sync;

import syncwork.PendingPayload;

public interface SyncTarget {
    void applyResult(SyncKey key, long time, SyncResult result);

    void applyPending(SyncKey key, long time, PendingPayload payload);
}

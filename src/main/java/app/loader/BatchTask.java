/*
 * Callback shared by three unrelated paths. As a critical section it reschedules an EventBatch
 * upload. markDone reports one finished request to a BatchScheduler. onItems continues a
 * dex-number card lookup for BrowseCardsActivity. Each path casts owner, index and state to the
 * types it expects. The two constructors differ only in the order of their parameters.
 */
package app.loader;

import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.util.PokedexNames;

import app.ui.listeners.ItemsListener;
import app.ui.listeners.ResultCallback;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import com.google.android.datatransport.runtime.TransportContext;

import upload.EventBatch;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class BatchTask implements SynchronizationGuard.CriticalSection<Object>, ItemsListener {
    
    public final Object owner;
    public final int index;
    public final Object state;

    public BatchTask(Object owner, int index, Object state) {
        this.owner = owner;
        this.index = index;
        this.state = state;
    }

    @Override
    public Object execute() {
        EventBatch op = (EventBatch) owner;
        TransportContext state = (TransportContext) this.state;
        // The next attempt number is passed on, so a task built with index 2 schedules 3.
        op.sink.schedule(state, index + 1, false);
        return null;
    }
    
    public BatchTask(Object owner, Object state, int index) {
        this.owner = owner;
        this.state = state;
        this.index = index;
    }
    
    
    public void markDone(boolean collected) {
        BatchScheduler scheduler = (BatchScheduler) owner;
        boolean[] state = (boolean[]) this.state;
        // counts a completion once, and only while its index is the scheduler's current one
        if (index != scheduler.currentIndex || state[0]) return;
        // Setting the per-request flag first makes any repeat callback for the same request return
        // early.
        state[0] = true;
        // Frees a concurrency slot, and collected completions count toward the batchSize threshold
        // at which drain runs onIdle.
        scheduler.activeCount--;
        if (collected) scheduler.pendingFlush++;
        // Starts queued requests in the freed slot; if called while drain is running, that loop
        // sees the lower activeCount on its next check.
        if (!scheduler.draining) scheduler.drain();
    }
    
    @Override
    public void onItems(List cards) {
        BrowseCardsActivity activity = (BrowseCardsActivity) owner;
        LinkedHashMap collected = (LinkedHashMap) state;
        // A null list still advances pageOffset, and the lookup continues with what was already
        // collected.
        if (cards == null) {
            activity.pageOffset++;
        } else {
            BrowseCardsActivity.putUniqueCards(collected, cards);
        }
        // Here index is the dex number; with no localized name the lookup stops and the collected
        // map goes to handleDexResult.
        String localName = PokedexNames.getLocalizedName(index, activity.language);
        if (localName == null) {
            activity.handleDexResult(index, collected);
            return;
        }
        // The search callback gets its own copy of the keys, so later additions to collected don't
        // change it.
        HashSet<Object> seenIds = new HashSet<Object>(collected.keySet());
        TcgDexService service = ApiClientProvider.getService();
        activity.trackRequest(((CachingTcgDexService) service).searchCards(activity.language, localName),
                new ResultCallback(activity, seenIds, index, collected));
    }
}

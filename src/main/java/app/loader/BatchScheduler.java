package app.loader;

import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.ui.PickPrintActivity;

import java.util.ArrayDeque;
import java.util.HashSet;

import app.ui.listeners.DeferredAction;
import app.ui.listeners.PrintSelectionListener;

import handlers.RequestHandler;

public final class BatchScheduler {
    
    /**
     * Both limits are at least 1; with four slots, a queue of 10 starts 4 requests and waits for
     * completions.
     */
    public final int maxConcurrent = Math.max(1, 4);
    public final int batchSize = Math.max(1, 8);

    public final PrintSelectionListener host;
    public final DeferredAction onIdle;

    public final HashSet<Object> inFlight = new HashSet<>();
    public final ArrayDeque<Object> queue = new ArrayDeque<>();

    public int activeCount;
    public int currentIndex;
    // completions since onIdle last ran
    public int pendingFlush;
    // reentrancy guard for drain
    public boolean draining;
    
    /**
     * @param host the {@link PrintSelectionListener} whose activity loads each queued set
     * @param onIdle runs when the scheduler is about to go idle or after
     *               a batchSize of accumulated completions
     */
    public BatchScheduler(PrintSelectionListener host, DeferredAction onIdle) {
        this.host = host;
        this.onIdle = onIdle;
    }

    // a synchronous callback can reach markDone from inside drain; the
    // draining flag keeps that call from re-entering the loop
    public final void drain() {
        if (draining) return;
        draining = true;
        try {
            while (activeCount < maxConcurrent && !queue.isEmpty()) {
                String setId = (String) queue.poll();
                activeCount++;
                // Capturing the index lets markDone ignore completions once currentIndex has moved
                // on.
                int gen = currentIndex;
                // One flag per request, so a repeated completion is counted once.
                boolean[] settled = new boolean[]{false};
                BatchTask callback = new BatchTask(this, gen, settled);
                PickPrintActivity activity = host.activity;
                TcgDexService service = ApiClientProvider.getService();
                activity.trackCall(((CachingTcgDexService) service).getSet(activity.lang, setId), new RequestHandler(
                        13, activity, setId, callback, false));
            }
            // Cleared before onIdle runs, so work that onIdle queues can start a new drain.
            draining = false;
            boolean allIdle = activeCount == 0 && queue.isEmpty();
            // Flushes when idle with pending completions, or after 8 completions even while
            // requests remain.
            if (pendingFlush > 0 && (allIdle || pendingFlush >= batchSize)) {
                pendingFlush = 0;
                onIdle.run();
            }
        } finally {
            draining = false;
        }
    }
}

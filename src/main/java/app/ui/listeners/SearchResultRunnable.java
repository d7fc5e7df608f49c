/*
 * Posted task that delivers a finished search to SearchFragment. It is dropped unless its
 * generation still equals resetCount, the fragment is ready, its requestId is still current and an
 * adapter exists. Otherwise it resets the prefetch state, hands the items to the adapter, sets
 * loadOffset and posts a SearchRefreshTask. It then schedules either a prefetch check after 8 s
 * or, when there are no items, a PostTask after 250 ms.
 */
package app.ui.listeners;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Binds search results to the adapter and updates pagination state,
 * provided the request is still current.
 */
public final class SearchResultRunnable implements Runnable {
    public final SearchFragment host;
    public final int generation;
    public final ArrayList items;
    public final int scrollPosition;
    public final int requestId;

    public SearchResultRunnable(SearchFragment host, int generation, ArrayList items, int unused, int scrollPosition, int requestId) {
        this.host = host;
        this.generation = generation;
        this.items = items;
        // The value passed here as scrollPosition is later written to loadOffset.
        this.scrollPosition = scrollPosition;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        SearchFragment sf = host;
                    int gen = generation;
                    java.util.ArrayList fullItems = items;
                    int resultLimit = scrollPosition;
                    int requestId = this.requestId;

                    // Both counters must match: resetCount catches a reset of the fragment, and
                    // requestId catches a newer search.
                    if (gen != sf.resetCount) return;
                    if (!sf.isReady()) return;
                    if (requestId != sf.requestId) return;
                    if (sf.cardAdapter == null) return;

                    // Reset the prefetch state for the new results
                    sf.resetPrefetch();
                    sf.prefetchRequest = requestId;
                    sf.prefetchIds.clear();
                    sf.prefetchDone = false;
                    // Both values are capped at 4. 10 items give a limit and threshold of 4; 2
                    // items give 2 and 2; 0 items give 0, leaving the prefetch inactive.
                    sf.prefetchLimit = Math.min(4, fullItems.size());
                    sf.prefetchThreshold = Math.min(4, sf.prefetchLimit);
                    sf.prefetchActive = sf.prefetchLimit > 0 && sf.prefetchThreshold > 0;
                    if (sf.prefetchActive) {
                        Handler h = sf.handler;
                        sf.prefetchRunnable = new SearchRefreshTask(sf, requestId, 1);
                        // The 8000 ms check (SearchRefreshTask code 1) is kept in
                        // prefetchRunnable, the fragment's handle on this pending task.
                        h.postDelayed(sf.prefetchRunnable, 8000);
                    }

                    sf.cardAdapter.setCards(fullItems);
                    sf.loadOffset = resultLimit;
                    // Code 0 is posted to resultsView, so it runs after this method returns, when
                    // the adapter already holds the new cards.
                    sf.resultsView.post(new SearchRefreshTask(sf, requestId, 0));

                    sf.appending = false;
                    sf.updateEmptyView();

                    // The prefetch is inactive only for an empty result, so in that case a
                    // PostTask with code 0 follows after 250 ms.
                    if (!sf.prefetchActive) {
                        android.os.Handler h = sf.handler;
                        h.postDelayed(new PostTask(sf, 0), 250);
                    }
    }
}

/*
 * Posted task that tells the card adapter of SearchFragment that a range of rows changed, so that
 * only those rows rebind, provided the request that posted it is still current.
 */
package app.ui.listeners;

public final class RangeInsertRunnable implements Runnable {
    public final SearchFragment host;
    public final int generation;
    public final int start;
    public final int count;

    public RangeInsertRunnable(SearchFragment host, int generation, int start, int count) {
        this.host = host;
        this.generation = generation;
        this.start = start;
        this.count = count;
    }

    @Override
    public final void run() {
        SearchFragment sf = host;
                    int requestId = generation;
                    int start = this.start;
                    int count = this.count;

                    // Stale work is dropped when the fragment is not ready, a newer requestId has
                    // replaced this one, or there is no adapter.
                    if (!sf.isReady()) return;
                    if (requestId != sf.requestId) return;
                        if (sf.cardAdapter == null) return;

                        int total = sf.cardAdapter.getItemCount();
                        // The range is clamped to the current list, which may have shrunk since
                        // posting. With total 10, start 8 and count 5, safeCount is 2 and rows 8–9
                        // change; with start 10 nothing is notified.
                        if (start < total) {
                            int safeCount = Math.min(count, total - start);
                            if (safeCount > 0) {
                                sf.cardAdapter.notifyItemRangeChanged(start, safeCount);
                            }
                        }
    }
}

/*
 * Runnables posted for SearchFragment that redo layout or image work for one request generation.
 * Kind 0 relayouts the results list and invalidates its decorations, and kind 1 schedules
 * prefetching. Any other kind rebinds rows whose images were not prefetched and starts an image
 * load. Kind 0 and the default kind first check that the fragment is ready and the generation is
 * current; kind 1 forwards the generation without checking.
 */
package app.ui.listeners;

import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.data.model.SearchCard;

import java.util.ArrayList;

/** Deferred refresh work for the search screen; it is skipped once the request generation is outdated. */
public final class SearchRefreshTask implements Runnable {

    public final int kind;
    public final SearchFragment fragment;
    public final int generation;

    public SearchRefreshTask(SearchFragment searchFragment, int generation, int kind) {
        this.kind = kind;
        this.fragment = searchFragment;
        this.generation = generation;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int generation = this.generation;
        SearchFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                if (fragment.isReady() && generation == fragment.requestId) {
                    fragment.resultsView.requestLayout();
                    RecyclerView recyclerView = fragment.resultsView;
                    // Invalidate the item decorations
                    if (recyclerView.getItemDecorationCount() != 0) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            // Throws IllegalStateException with this message when the RecyclerView
                            // is in a layout or scroll pass.
                            layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
                        }
                        recyclerView.invalidateItemDecorations();
                        recyclerView.requestLayout();
                    }
                }
                return;
            }
            case 1: {
                fragment.schedulePrefetch(generation);
                return;
            }
            default: {
                if (fragment.isReady() && generation == fragment.requestId) {
                    SearchResultsAdapter searchResultsAdapter = fragment.cardAdapter;
                    if (searchResultsAdapter != null) {
                        // Only the first prefetchLimit rows, or fewer if the adapter holds fewer
                        // cards, are checked.
                        int min = Math.min(fragment.prefetchLimit, searchResultsAdapter.cards.size());
                        for (int i = 0; i < min; i++) {
                            ArrayList cards = fragment.cardAdapter.cards;
                            // An index outside the list yields null, and such positions are
                            // skipped.
                            String id = (i < 0 || i >= cards.size()) ? null : ((SearchCard) cards.get(i)).id;
                            if (id != null && !fragment.prefetchIds.contains(id)) {
                                // Rows not yet in prefetchIds get a one-item change with a payload
                                // string, instead of a full change.
                                fragment.cardAdapter.notifyItemRangeChanged(i, 1, "startup_image_refresh");
                            }
                        }
                        fragment.resultsView.requestLayout();
                        fragment.resultsView.invalidate();
                        int loadOffset = fragment.loadOffset;
                        // Loads from loadOffset for up to eight items, ending at most at the
                        // filtered list's size. With offset 4 and 10 cards the range ends at 10;
                        // with 20 cards it ends at 12.
                        fragment.prefetchImages(loadOffset, Math.min(fragment.filteredCards.size(), Math.max(0, loadOffset) + 8));
                        // That task posts PostTask kind 0 on a further frame, so the shell refresh
                        // comes two animation-frame posts later.
                        fragment.resultsView.postOnAnimation(new PostTask(fragment, 1));
                    }
                }
                return;
            }
        }
    }
}

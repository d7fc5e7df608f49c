package recycler;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.CollectionSetTask;
import at.solmerel.pricedex.ui.CollectionSetActivity;

/**
 * Scroll listener chosen by kind. Kind 2: near the end of the set checklist, more of the filtered
 * rows are shown.
 */
public final class ChecklistScrollListener extends RecyclerView.OnScrollListener {
    public final CollectionSetActivity activity;
    public final int kind;

    public ChecklistScrollListener(CollectionSetActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || recyclerView.canScrollVertically(1)) {
            return;
        }
        if (this.activity.visibleRowLimit < this.activity.filteredCards.size()) {
            this.activity.loadingMoreRows = true;
            this.activity.updateLoadMore();
            recyclerView.post(new CollectionSetTask(this.activity, 0));
        }
    }
}

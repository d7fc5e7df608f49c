package recycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.BrowseTask;
import at.solmerel.pricedex.ui.BrowseCardsActivity;

/**
 * Scroll listener of BrowseCardsActivity's grid (kind 1): near the end of the shown page the next
 * cards are revealed (BrowseTask's next-page action).
 */
public final class CardScrollListener extends RecyclerView.OnScrollListener {
    public final BrowseCardsActivity activity;
    public final int kind;

    public CardScrollListener(BrowseCardsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof GridLayoutManager)) return;
        int last = ((GridLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= lm.getItemCount() - 8 && activity.pageSize < activity.visibleCards.size()) {
            new BrowseTask(activity, 3).run();
        }
    }
}

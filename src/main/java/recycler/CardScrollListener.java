package recycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.ui.BrowseCardsActivity;

import java.util.ArrayList;

/**
 * Scroll listener of BrowseCardsActivity's grid (kind 1): near the end of the shown page the next
 * 48 filtered cards are added.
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
        if (last < lm.getItemCount() - 8 || activity.pageSize >= activity.visibleCards.size()) return;
        activity.pageSize += 48;
        int end = Math.min(activity.pageSize, activity.visibleCards.size());
        activity.cardAdapter.submitList(new ArrayList<>(activity.visibleCards.subList(0, end)), null);
        activity.updateLoadMore();
    }
}

package scroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.SearchFragment;

/**
 * Scroll listener of the Search tab's grid (kind 3): near the end of the shown cards the next page
 * is appended, and discovery tops up when few filtered cards remain.
 */
public final class SearchScrollListener extends RecyclerView.OnScrollListener {
    public final SearchFragment fragment;
    public final int kind;

    public SearchScrollListener(SearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || !fragment.isReady()) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof GridLayoutManager)) return;
        int last = ((GridLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= lm.getItemCount() - 8) {
            fragment.appendNextPage();
            SearchFragment.maybeLoadMore(fragment);
        }
    }
}

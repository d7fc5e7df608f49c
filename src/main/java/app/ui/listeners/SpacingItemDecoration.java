/*
 * Gives RecyclerView items a uniform gap. Because each item adds its own offset, the visible gap
 * between two neighbours is twice the spacing.
 */
package app.ui.listeners;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    /**
     * The spacing is a pixel value, as RecyclerView item offsets are measured in pixels.
     */
    public SpacingItemDecoration(int n) {
        this.spacing = n;
    }

    // Same spacing on every side of each item
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int n = this.spacing;
        rect.set(n, n, n, n);
    }
}

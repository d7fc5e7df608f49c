/*
 * RecyclerView decoration that sets item offsets: mode 0 spreads spacing evenly across grid
 * columns, and any other mode sets half of spacing left and right and half of the columns value
 * above and below.
 */
package app.ui.listeners;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final int columns;
    public final int mode;

    public GridSpacingDecoration(int spacing, int columns, int mode) {
        super();
        this.mode = mode;
        switch (mode) {
            case 1: {
                this.spacing = spacing;
                this.columns = columns;
                break;
            }
            default: {
                this.spacing = spacing;
                // Only modes other than 1 clamp columns to at least 1, which keeps the modulo and
                // divisions in mode 0 from hitting zero; the branch mode 1 uses never divides by
                // columns.
                this.columns = Math.max(1, columns);
                break;
            }
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (mode) {
            case 0: {
                int position;
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
                if (holder != null) {
                    position = holder.getAbsoluteAdapterPosition();
                } else {
                    position = -1;
                }
                // Views without an adapter position keep whatever offsets outRect already held.
                if (position != -1) {
                    int column = position % columns;
                    int space = spacing;
                    // Shares at each column boundary add up to spacing; e.g. spacing 12, columns
                    // 3, position 4 gives column 1, left 12-4=8, right 8, and top 6 because only
                    // the first row gets the full spacing on top.
                    outRect.left = space - column * space / columns;
                    outRect.right = (column + 1) * space / columns;
                    outRect.top = position < columns ? space : space / 2;
                    outRect.bottom = space / 2;
                    break;
                }
                break;
            }
            default: {
                int space = spacing;
                outRect.right = outRect.left = space / 2;
                int vertical = columns;
                // Vertical offsets come from the columns argument rather than spacing, e.g.
                // columns 10 gives 5 px above and below.
                outRect.bottom = outRect.top = vertical / 2;
                break;
            }
        }
    }
}

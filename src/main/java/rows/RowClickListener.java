package rows;

import android.view.View;

import app.ui.listeners.ListItemViewHolder;

/**
 * Row click listeners, chosen by kind. Kind 10: a tap anywhere on a FAQ question row acts like a
 * tap on its expand toggle.
 */
public final class RowClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public RowClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 10:
                ((ListItemViewHolder) this.target).separator.performClick();
                return;
            default:
                return;
        }
    }
}

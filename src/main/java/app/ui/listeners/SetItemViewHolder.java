/*
 * A set row holder that adds nothing to BaseCardHolder and passes the row view straight to it.
 */
package app.ui.listeners;

import android.view.View;

public final class SetItemViewHolder extends BaseCardHolder {
    public SetItemViewHolder(View view) {
        super(view);
    }
}

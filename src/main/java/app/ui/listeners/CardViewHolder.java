/*
 * Card-row holder whose views all come from BaseCardHolder.
 */
package app.ui.listeners;

import android.view.View;

public final class CardViewHolder extends BaseCardHolder {
    public CardViewHolder(View view) {
        super(view);
    }
}

/*
 * Compact browse row holder that keeps the adapter so binding can reach the host activity.
 */
package app.ui.listeners;

import android.view.View;

public final class CardViewHolder2 extends BaseCardHolder {
    public final CardListAdapter3 adapter;

    public CardViewHolder2(CardListAdapter3 cardListAdapter, View view) {
        super(view);
        this.adapter = cardListAdapter;
    }
}

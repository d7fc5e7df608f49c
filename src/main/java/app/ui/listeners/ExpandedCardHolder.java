/*
 * Browse holder for the expanded layout. It wraps the same item view in a CardHolder so the shared
 * card binder can fill it.
 */
package app.ui.listeners;

import android.view.View;

public final class ExpandedCardHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final CardListAdapter3 adapter;
    public final CardHolder cardView;

    public ExpandedCardHolder(CardListAdapter3 cardListAdapter, View view) {
        super(view);
        this.adapter = cardListAdapter;
        this.cardView = new CardHolder(view);
    }
}

/*
 * Opens the browse screen for a query when tapped. The exact flag chooses between two search
 * types, and the stored list position is passed along.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.CardDetailsActivity;

public final class CardSearchClickListener implements View.OnClickListener {
    public final CardDetailsActivity activity;
    public final boolean exact;
    public final String query;
    public final int position;
    public CardSearchClickListener(CardDetailsActivity activity, boolean exact, String query, int position) {
        this.activity = activity;
        this.exact = exact;
        this.query = query;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The flag only decides which of the two type strings goes to openBrowse; the query and
        // position pass through unchanged.
        String type = exact ? "pokemon_exact" : "exact_card_name";
        activity.openBrowse(position, type, query);
    }
}

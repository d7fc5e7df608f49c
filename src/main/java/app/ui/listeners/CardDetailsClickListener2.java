/*
 * Sends a click to a CardDetailsActivity method picked by the action code fixed at construction,
 * so one listener class can serve several buttons on that screen.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.CardDetailsActivity;

public final class CardDetailsClickListener2 implements View.OnClickListener {
    public final int action;
    public final CardDetailsActivity activity;

    public CardDetailsClickListener2(CardDetailsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 and 1 both toggle details, 2 and 3 both open prices, 4 loads the cached card,
        // and any other code finishes the activity.
        switch (action) {
            case 0:
                activity.toggleDetails();
                break;
            case 1:
                activity.toggleDetails();
                break;
            case 2:
                activity.openPrices();
                break;
            case 3:
                activity.openPrices();
                break;
            case 4:
                activity.loadCachedCard();
                break;
            default:
                activity.finish();
                break;
        }
    }
}

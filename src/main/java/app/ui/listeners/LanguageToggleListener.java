/*
 * Click handler for the price-source choices on CardPricesActivity: kind 0 stands for source "cm"
 * and any other kind for "tcg". A click acts only when the selected flag given at construction is
 * true. In that case it sets priceSource, rebinds the Cardmarket section, the TCGplayer prices and
 * the price chart for the stored card, then syncs the chips. With selected false, the click
 * changes nothing.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardPricesActivity;

public final class LanguageToggleListener implements View.OnClickListener {

    public final int kind;
    public final CardPricesActivity activity;
    public final CardDetail detail;
    /**
     * Fixed when the listener is made, so no view's checked state is read at click time.
     */
    public final boolean selected;

    public LanguageToggleListener( CardPricesActivity cardPricesActivity, boolean selected, CardDetail detail, int kind ) {
        this.kind = kind;
        this.activity = cardPricesActivity;
        this.selected = selected;
        this.detail = detail;
    }

    @Override
    public final void onClick( View view ) {
        int kind = this.kind;
        CardDetail detail = this.detail;
        boolean selected = this.selected;
        CardPricesActivity cardPricesActivity = this.activity;
        switch (kind) {
            case 0:
                if ( !selected ) {
                    cardPricesActivity.getClass();
                    break;
                } else {
                    // priceSource is assigned first. Then all three sections are rebound with the
                    // same detail whichever source was chosen, and syncSourceChips runs last.
                    cardPricesActivity.priceSource = "cm";
                    cardPricesActivity.bindCardmarketSection( detail );
                    cardPricesActivity.showTcgplayerPrices( detail );
                    cardPricesActivity.loadPriceChart( detail );
                    cardPricesActivity.syncSourceChips();
                    break;
                }
            // Every kind other than 0 lands here and selects "tcg".
            default:
                if ( !selected ) {
                    cardPricesActivity.getClass();
                    break;
                } else {
                    cardPricesActivity.priceSource = "tcg";
                    cardPricesActivity.bindCardmarketSection( detail );
                    cardPricesActivity.showTcgplayerPrices( detail );
                    cardPricesActivity.loadPriceChart( detail );
                    cardPricesActivity.syncSourceChips();
                    break;
                }
        }
    }
}

package widgets;

import android.view.View;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardPricesActivity;

/**
 * Click on the price screen's Cardmarket (kind 0) or TCGplayer (kind 1) source chip: switches the
 * shown source when it has prices, and rebinds the variant chips, both price sections and the
 * chart for it.
 */
public final class SourceChipListener implements View.OnClickListener {
    public final CardPricesActivity activity;
    public final boolean available;
    public final CardDetail data;
    public final int kind;

    public SourceChipListener(CardPricesActivity activity, boolean available, CardDetail data, int kind) {
        this.activity = activity;
        this.available = available;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (available) {
            activity.priceSource = kind == 0 ? "cm" : "tcg";
        }
        activity.syncSourceChips();
        if (!available) {
            return;
        }
        activity.buildVariantChips(data);
        activity.bindCardmarketSection(data);
        activity.showTcgplayerPrices(data);
        activity.loadPriceChart(data);
    }
}

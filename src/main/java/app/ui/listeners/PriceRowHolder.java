/*
 * View holder for a price row. It looks up its six child views once, at construction, so binding
 * can set them without repeated findViewById calls.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.solmerel.pricedex.R;

public final class PriceRowHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView cardNumber;
    public final TextView setName;
    public final TextView priceText;

    public PriceRowHolder(View view) {
        super(view);
        // Each lookup is null if the inflated layout lacks that id, so a layout used here needs
        // all six ids for every field to be set.
        this.title = (TextView) view.findViewById(R.id.price_title);
        this.icon = (ImageView) view.findViewById(R.id.price_icon);
        this.subtitle = (TextView) view.findViewById(R.id.price_subtitle);
        this.cardNumber = (TextView) view.findViewById(R.id.price_card_number);
        this.setName = (TextView) view.findViewById(R.id.price_set_name);
        this.priceText = (TextView) view.findViewById(R.id.price_text);
    }
}

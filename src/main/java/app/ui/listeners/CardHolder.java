/*
 * Holds the views of one card row for a RecyclerView adapter. Each view is looked up once in the
 * constructor, so binding a row only sets text, images and visibility.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;

public final class CardHolder extends RecyclerView.ViewHolder {
    public final ImageView cardImage;
    public final TextView nameText;
    public final TextView numberText;
    public final TextView rarityText;
    public final TextView priceText;
    public final TextView ownedText;
    public final TextView quantityText;
    public final TextView extraText;
    public final View divider;

    public CardHolder(View itemView) {
        super(itemView);
        this.cardImage = (ImageView) itemView.findViewById(R.id.card_item_image);
        this.nameText = (TextView) itemView.findViewById(R.id.card_item_name);
        this.numberText = (TextView) itemView.findViewById(R.id.card_item_number);
        this.rarityText = (TextView) itemView.findViewById(R.id.card_item_rarity);
        this.priceText = (TextView) itemView.findViewById(R.id.card_item_price);
        // Each text field reads the id that matches its name, e.g. ownedText from card_item_owned.
        // This differs from the id mapping in BaseCardHolder.
        this.ownedText = (TextView) itemView.findViewById(R.id.card_item_owned);
        this.quantityText = (TextView) itemView.findViewById(R.id.card_item_quantity);
        this.extraText = (TextView) itemView.findViewById(R.id.card_item_extra);
        // The divider is not cast, so any view type with id card_item_divider fits. It is null if
        // the layout lacks that id.
        this.divider = itemView.findViewById(R.id.card_item_divider);
    }
}

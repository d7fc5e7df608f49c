/*
 * Binds the image and text views of one card row once, so an adapter can fill them without
 * repeated lookups. The class is abstract, so each row gets a concrete subclass.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import at.solmerel.pricedex.R;

public abstract class BaseCardHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final MaterialCardView cardView;
    public final ImageView image;
    public final TextView nameText;
    public final TextView numberText;
    public final TextView rarityText;
    public final TextView priceText;
    public final TextView ownedText;
    public final TextView quantityText;

    public BaseCardHolder(View itemView) {
        super(itemView);
        // Stays null when the row's root view is not a MaterialCardView, so callers must check it
        // before use.
        this.cardView = itemView instanceof MaterialCardView ? (MaterialCardView)itemView : null;
        this.image = (ImageView)itemView.findViewById(R.id.card_item_image);
        this.nameText = (TextView)itemView.findViewById(R.id.card_item_name);
        this.numberText = (TextView)itemView.findViewById(R.id.card_item_number);
        this.rarityText = (TextView)itemView.findViewById(R.id.card_item_rarity);
        this.priceText = (TextView)itemView.findViewById(R.id.card_item_price);
        // ownedText reads the view with id card_item_quantity and quantityText the one with
        // card_item_extra. findViewById yields null for any id the layout lacks.
        this.ownedText = (TextView)itemView.findViewById(R.id.card_item_quantity);
        this.quantityText = (TextView)itemView.findViewById(R.id.card_item_extra);
    }
}

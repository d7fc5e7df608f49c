/*
 * Holds the image and the three text views of one catalog card row, looked up once from the row
 * view so a RecyclerView adapter can bind data without searching the layout again.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class CardItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView priceText;

    /**
     * The row layout must contain all four catalog card ids, because findViewById returns null for
     * an id it cannot find.
     */
    public CardItemViewHolder(View view) {
        super(view);
        this.imageView = view.findViewById(R.id.catalogCardImage);
        this.titleText = view.findViewById(R.id.catalogCardName);
        this.subtitleText = view.findViewById(R.id.catalogCardSubtitle);
        this.priceText = view.findViewById(R.id.catalogCardPrice);
    }
}

/*
 * View holder for one card tile that caches its root card, thumbnail, name, number, price and
 * progress views, so binding code does not look them up again for each row.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import at.solmerel.pricedex.R;

/**
 * View holder for a card tile: image, name, number, price and a loading indicator.
 */
public final class CardViewHolder3 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final DexListAdapter adapter;
    public final MaterialCardView cardView;
    public final ImageView thumbnail;
    public final TextView nameView;
    public final TextView numberView;
    public final TextView priceView;
    public final ProgressBar progressBar;

    /**
     * Each view is found by id once, when the holder is created; an id absent from the inflated
     * layout leaves that field null.
     */
    public CardViewHolder3(DexListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.cardView = (MaterialCardView) itemView.findViewById(R.id.card_root);
        this.thumbnail = (ImageView) itemView.findViewById(R.id.card_thumb);
        this.nameView = (TextView) itemView.findViewById(R.id.card_name);
        this.numberView = (TextView) itemView.findViewById(R.id.card_number);
        this.priceView = (TextView) itemView.findViewById(R.id.card_price);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.card_progress);
    }
}

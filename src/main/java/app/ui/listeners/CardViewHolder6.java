/*
 * Holds the views of one binder slot item so that mode 0 binding in SlotListAdapter can reach them
 * directly. The root view itself is cast to MaterialCardView, so a layout with any other root type
 * makes construction throw a ClassCastException.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.solmerel.pricedex.R;

import com.google.android.material.card.MaterialCardView;

/**
 * View holder for one binder card slot (image, badge and label).
 */
public final class CardViewHolder6 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final MaterialCardView cardView;
    public final ImageView image;
    public final ImageView badge;
    public final TextView label;

    public CardViewHolder6(View view) {
        super(view);
        this.cardView = (MaterialCardView) view;
        this.image = view.findViewById(R.id.binderCardImage);
        this.badge = view.findViewById(R.id.binderLoadingBadge);
        this.label = view.findViewById(R.id.binderCardLabel);
    }
}

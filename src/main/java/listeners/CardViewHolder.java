package listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;

import com.google.android.material.card.MaterialCardView;

/**
 * One binder slot cell (item_binder_slot): the card frame, its image, the number label and the
 * badge shown on an empty slot.
 */
public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final MaterialCardView cardView;
    public final ImageView image;
    public final TextView label;
    public final View badge;

    public CardViewHolder(View view) {
        super(view);
        this.cardView = view.findViewById(R.id.binderCardFrame);
        this.image = view.findViewById(R.id.binderCardImage);
        this.label = view.findViewById(R.id.binderCardLabel);
        this.badge = view.findViewById(R.id.binderEmptyBadge);
    }
}

/*
 * RecyclerView view holder that looks up a card view, its image and three text views once for each
 * inflated item. Binding code then sets them through these fields instead of searching the view
 * tree every time.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class CardItemViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final MaterialCardView card;
    public final ImageView image;
    public final TextView name;
    public final TextView number;
    public final TextView setName;
    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    public CardItemViewHolder2(View itemView) {
        super(itemView);
        this.card = itemView.findViewById(2131296446);
        this.image = itemView.findViewById(2131296671);
        this.name = itemView.findViewById(2131297089);
        this.number = itemView.findViewById(2131297088);
        this.setName = itemView.findViewById(2131297087);
    }
}

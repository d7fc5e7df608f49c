/*
 * RecyclerView view holder for a list row. It resolves the container, the separator, three text
 * views and two image views once when the row view is created, so binding code can reuse those
 * references.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final View container;
    public final View separator;
    public final TextView nameText;
    public final TextView numberText;
    public final TextView priceText;
    public final ImageView icon;
    public final ImageView badge;
    public ListItemViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id that is absent from the inflated layout, so this
        // holder must be used with a layout that contains all of these ids.
        this.container = itemView.findViewById(2131296888);
        this.separator = itemView.findViewById(2131296869);
        this.nameText = itemView.findViewById(2131297090);
        this.numberText = itemView.findViewById(2131297112);
        this.priceText = itemView.findViewById(2131297075);
        this.icon = itemView.findViewById(2131296673);
        this.badge = itemView.findViewById(2131296670);
    }
}

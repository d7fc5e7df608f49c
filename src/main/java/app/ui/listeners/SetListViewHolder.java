package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Looks up the row's child views once so binding can reuse them. An id absent from the layout
 * leaves that field null.
 */
public final class SetListViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final SetListFragment adapter;
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final TextView price;
    public SetListViewHolder(SetListFragment adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.image = itemView.findViewById(2131296659);
        this.title = itemView.findViewById(2131296758);
        this.subtitle = itemView.findViewById(2131297165);
        this.price = itemView.findViewById(2131297010);
    }
}

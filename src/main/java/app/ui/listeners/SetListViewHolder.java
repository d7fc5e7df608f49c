/*
 * RecyclerView view holder for a set row. It keeps a reference to the SetListFragment that created
 * it and resolves an image and three text views from the row once.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SetListViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final SetListFragment adapter;
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final TextView price;
    public SetListViewHolder(SetListFragment adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.image = itemView.findViewById(R.id.image);
        this.title = itemView.findViewById(R.id.list_title);
        this.subtitle = itemView.findViewById(R.id.year_text);
        this.price = itemView.findViewById(R.id.set_id_text);
    }
}

/*
 * Holds the image, title and subtitle views of one row for CardListAdapter3. They are found once
 * by id when the holder is built, so binding can reuse them.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SetViewHolder2 extends RecyclerView.ViewHolder {
    public final CardListAdapter3 adapter;
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;

    public SetViewHolder2(final CardListAdapter3 adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.image = view.findViewById(R.id.image);
        this.title = view.findViewById(R.id.title);
        this.subtitle = view.findViewById(R.id.subtitle);
    }
}

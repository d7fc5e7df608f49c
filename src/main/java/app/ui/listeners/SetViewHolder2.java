package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for CardListAdapter3. Views are looked up once here, so binding can reuse these
 * fields.
 */
public final class SetViewHolder2 extends RecyclerView.ViewHolder {
    public final CardListAdapter3 adapter;
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;

    public SetViewHolder2(final CardListAdapter3 adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.image = view.findViewById(2131296659);
        this.title = view.findViewById(2131297051);
        this.subtitle = view.findViewById(2131297013);
    }
}

/*
 * Caches the header_title TextView of a set-list header row once, so binding can set the title
 * without looking up the view again.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.TextView;

import at.solmerel.pricedex.R;

public final class HeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView title;

    public HeaderViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.header_title);
    }
}

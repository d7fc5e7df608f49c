/*
 * Holds the views of one collection-timeline row, found once by id. The adapter's timeline mode
 * shows or hides the date header and the top and bottom connector lines for each row, and fills
 * the image, badge, name, info and time labels.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.solmerel.pricedex.R;

public final class TimelineItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final View clickTarget;
    public final TextView dateHeader;
    public final View bottomLine;
    public final ImageView image;
    public final TextView ownedLabel;
    public final TextView nameLabel;
    public final TextView infoLabel;
    public final TextView priceLabel;
    public final View topLine;

    public TimelineItemHolder(View view) {
        super(view);
        this.dateHeader = (TextView) view.findViewById(R.id.date_header);
        this.topLine = view.findViewById(R.id.line_top);
        this.bottomLine = view.findViewById(R.id.line_bottom);
        // In timeline mode the adapter puts the row's click listener on this view, not on the
        // whole item view.
        this.clickTarget = view.findViewById(R.id.click_target);
        this.image = (ImageView) view.findViewById(R.id.item_image);
        this.ownedLabel = (TextView) view.findViewById(R.id.item_owned);
        this.nameLabel = (TextView) view.findViewById(R.id.item_name);
        this.infoLabel = (TextView) view.findViewById(R.id.item_info);
        this.priceLabel = (TextView) view.findViewById(R.id.item_price);
    }
}

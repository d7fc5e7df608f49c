/*
 * Holds the views of one DexListAdapter row, together with a reference to the adapter. Each child
 * view is looked up once, when the holder is built, so binding does not repeat findViewById. The
 * IDs are raw resource values. If the row layout lacks one of them, findViewById returns null and
 * that field stays null.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class CardViewHolder5 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final DexListAdapter adapter;
    public final MaterialCardView cardView;
    public final FrameLayout frameLayout;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ProgressBar progressBar;
    public final TextView countView;

    public CardViewHolder5(DexListAdapter dexListAdapter, View view) {
        super(view);
        this.adapter = dexListAdapter;
        this.cardView = (MaterialCardView) view.findViewById(2131296445);
        this.frameLayout = (FrameLayout) view.findViewById(2131296653);
        this.imageView = (ImageView) view.findViewById(2131296659);
        this.titleView = (TextView) view.findViewById(2131297051);
        this.subtitleView = (TextView) view.findViewById(2131297013);
        this.progressBar = (ProgressBar) view.findViewById(2131296860);
        this.countView = (TextView) view.findViewById(2131297007);
    }
}

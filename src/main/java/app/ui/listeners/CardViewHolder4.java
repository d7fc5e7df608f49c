/*
 * Holds the views of one list row for DexListAdapter. They are looked up once when the holder is
 * created, so binding code can reuse them without searching the layout again.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Every field is final and resolved in the constructor; if the row layout lacks one of these ids,
 * findViewById leaves that field null.
 */
public final class CardViewHolder4 extends RecyclerView.ViewHolder {
    public final DexListAdapter adapter;
    public final MaterialCardView card;
    public final FrameLayout frame;
    public final ImageView image;
    public final TextView nameText;
    public final TextView numberText;
    public final TextView priceText;
    public final ProgressBar progress;
    public final ProgressBar progressSecondary;

    public CardViewHolder4(final DexListAdapter adapter, final View view) {
        // super(view) must run first; it stores the row view as itemView for RecyclerView.
        super(view);
        this.adapter = adapter;
        this.card = view.findViewById(2131296445);
        this.frame = view.findViewById(2131296653);
        this.image = view.findViewById(2131296659);
        this.nameText = view.findViewById(2131297051);
        this.numberText = view.findViewById(2131297013);
        this.priceText = view.findViewById(2131297007);
        this.progress = view.findViewById(2131296860);
        this.progressSecondary = view.findViewById(2131296660);
    }
}

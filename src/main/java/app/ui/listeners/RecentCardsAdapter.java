/*
 * A ListAdapter that shows CollectionCard items in the item_binder_pick_card layout for
 * RecentCardsActivity, passing RecentCardsActivity.sharedLimiter to the superclass. Each bind
 * fills the card view through UiHelpers, then sets a click handler that carries the card and its
 * effective language.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.RecentCardsActivity;
import at.solmerel.pricedex.util.CollectionCard;

public final class RecentCardsAdapter extends ListAdapter {
    /**
     * Starts as "en" until it is changed. It is used for binding and as the click language for
     * cards that have no language of their own.
     */
    public String language = "en";
    public final RecentCardsActivity activity;

    public RecentCardsAdapter(RecentCardsActivity recentCardsActivity) {
        super(RecentCardsActivity.sharedLimiter);
        this.activity = recentCardsActivity;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CardHolder cardHolder = (CardHolder) viewHolder;
        CollectionCard collectionCard = (CollectionCard) getItem(i);
        UiHelpers.bindCardView(cardHolder, collectionCard, this.language, true);
        String lang = collectionCard.lang;
        // Cards without a language fall back to the adapter's language
        if (TextUtils.isEmpty(lang)) {
            lang = this.language;
        }
        // A fresh ClickHandler with kind 4 is set on every bind, so a recycled view never keeps
        // the previous card's handler.
        cardHolder.itemView.setOnClickListener(new ClickHandler(this, lang, collectionCard, 4));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_binder_pick_card, viewGroup, false);
        return new CardHolder(view);
    }
}

/*
 * A RecyclerView adapter for CollectionCard rows. It diffs its list with ItemCompareCallback and
 * inflates item_collection_card for every row. Each bind fills the row through
 * UiHelpers.bindCardView using the stored query. It then attaches new click and long-click
 * handlers that capture this adapter and the card just bound.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.view.ViewGroup;

import at.solmerel.pricedex.util.CollectionCard;
import snackbar.ActionClickListener;

public final class CollectionAdapter extends androidx.recyclerview.widget.ListAdapter {
    /**
     * Static, so every instance shares one diff callback.
     */
    public static final ItemCompareCallback DIFF_CALLBACK = new ItemCompareCallback(1);

    public final SortModeListener clickListener;
    public final String query;
    public final SortModeListener longClickListener;

    public CollectionAdapter(String str, SortModeListener sortModeListener, SortModeListener sortModeListener2) {
        super(DIFF_CALLBACK);
        query = str;
        clickListener = sortModeListener;
        longClickListener = sortModeListener2;
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the layout's parameters apply.
        return new CardHolder(android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_collection_card, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolderBase, int i) {
        CardHolder cardHolder = (CardHolder) viewHolderBase;
        CollectionCard collectionCard = (CollectionCard) getItem(i);
        UiHelpers.bindCardView(cardHolder, collectionCard, query, false);
        // The handlers are rebuilt on each bind because a recycled holder may now show a different
        // card.
        cardHolder.itemView.setOnClickListener(new ActionClickListener(this, collectionCard, 7));
        cardHolder.itemView.setOnLongClickListener(new LongClickHandler(this, collectionCard, 1));
    }
}

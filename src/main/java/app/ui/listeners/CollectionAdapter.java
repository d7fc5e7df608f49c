package app.ui.listeners;

import android.view.ViewGroup;

import at.solmerel.pricedex.util.CollectionCard;
import helpers.Strings;
import snackbar.ActionClickListener;

/**
 * Adapter for collection cards. The ItemCompareCallback passed to the base constructor decides
 * which items changed.
 */
public final class CollectionAdapter extends l1.E_2 {
    public static final ItemCompareCallback DIFF_CALLBACK = new ItemCompareCallback(1);

    public final SortModeListener clickListener;
    public final String query;
    public final SortModeListener longClickListener;

    public CollectionAdapter(String str, SortModeListener sortModeListener, SortModeListener sortModeListener2) {
        super(DIFF_CALLBACK);
        // The same query is passed to every row bind.
        query = str;
        clickListener = sortModeListener;
        longClickListener = sortModeListener2;
    }

    @Override
    public l1.l0_2 i(ViewGroup viewGroup, int viewType) {
        return new CardHolder(Strings.inflate(viewGroup, 2131492955, viewGroup, false));
    }

    @Override
    public void g(l1.l0_2 viewHolderBase, int i) {
        CardHolder cardHolder = (CardHolder) viewHolderBase;
        // Listeners are recreated on each bind so they capture the card now at this position, not
        // the card a recycled row showed before.
        CollectionCard collectionCard = (CollectionCard) j(i);
        UiHelpers.bindCardView(cardHolder, collectionCard, query, false);
        cardHolder.a.setOnClickListener(new ActionClickListener(this, collectionCard, 7));
        cardHolder.a.setOnLongClickListener(new LongClickHandler(this, collectionCard, 1));
    }
}

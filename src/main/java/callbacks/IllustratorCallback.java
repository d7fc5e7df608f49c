package callbacks;

import app.ui.listeners.ItemsListener;
import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.BrowseCardsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one illustrator query of BrowseCardsActivity: a failure shows the error, no cards try
 * the next query key (strategy + 1), cards are shown.
 */
public final class IllustratorCallback implements ItemsListener {
    public final BrowseCardsActivity activity;
    public final int strategy;

    public IllustratorCallback(BrowseCardsActivity activity, int strategy) {
        this.activity = activity;
        this.strategy = strategy;
    }

    @Override
    public final void onItems(List list) {
        if (list == null) {
            activity.showNoResults();
            return;
        }
        if (list.isEmpty()) {
            activity.searchIllustrator(strategy + 1);
            return;
        }
        activity.showResults(activity.getString(R.string.empty_illustrator, activity.query), new ArrayList<SearchCard>(list));
    }
}

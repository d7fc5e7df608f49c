/*
 * Runs one of five deferred actions on the collection set screen, chosen by the kind value. It can
 * grow the window of visible rows, show the binder or card limit dialog, or open the sort or view
 * mode picker, whose choice comes back through an OptionPickedCallback.
 */
package app.ui.listeners;

import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.util.AppUtils;


public final class CollectionSetTask implements Runnable {
    public final int kind;
    public final CollectionSetActivity activity;

    public CollectionSetTask(CollectionSetActivity collectionSetActivity, int kind) {
        this.kind = kind;
        this.activity = collectionSetActivity;
    }

    @Override
    public final void run() {
        CollectionSetActivity collectionSetActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // Adds 40 rows but never more than the filtered list holds. With 100 filtered
                // cards and a limit of 80, the new limit is 100, not 120.
                collectionSetActivity.visibleRowLimit = Math.min(collectionSetActivity.filteredCards.size(), collectionSetActivity.visibleRowLimit + 40);
                collectionSetActivity.refreshVisibleRows();
                // loadingMoreRows is cleared after the rows refresh and before the load-more control
                // updates.
                collectionSetActivity.loadingMoreRows = false;
                collectionSetActivity.updateLoadMore();
                return;
            }
            case 1: {
                AppUtils.showBinderLimitDialog(collectionSetActivity);
                return;
            }
            case 2: {
                AppUtils.showCardLimitDialog(collectionSetActivity);
                return;
            }
            case 3: {
                // Kind 3 opens the sort picker with the current sort mode passed in, and
                // OptionPickedCallback kind 0 receives the choice.
                ChipHelper.showOptionsDialog(collectionSetActivity, CollectionSetActivity.sortOptions, collectionSetActivity.sortMode, new OptionPickedCallback(collectionSetActivity, 0));
                return;
            }
            default:
                // Any kind above 3 opens the view mode picker from modeOrder, and
                // OptionPickedCallback kind 1 receives the choice.
                ChipHelper.showIntOptionsDialog(collectionSetActivity, CollectionSetActivity.modeOrder, collectionSetActivity.viewMode, new OptionPickedCallback(collectionSetActivity, 1));
        }
    }
}

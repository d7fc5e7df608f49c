/*
 * Opens one of two pickers for a card list screen. Action 0 shows a set filter dialog listing
 * every set group plus an all-sets entry. Any other action shows the sort mode dialog over the
 * default sort items.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import at.solmerel.pricedex.util.AppUtils;
import app.dispatch.Dispatcher;

import java.util.ArrayList;

public final class BrowseRunnable implements Runnable {
    public final int action;
    public final CardListActivity host;

    public BrowseRunnable(final CardListActivity host, final int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final ArrayList options = this.host.setGroups.withAllOption(this.host.getString(R.string.collection_all_sets));
                // The position of the current setFilter within options becomes the preselected
                // row.
                UiHelpers.showOptionDialog(this.host, this.host.getString(R.string.filter_all_sets), AppUtils.toCharSequences(options),
                        AppUtils.indexOfKey(this.host.setFilter, options), new Dispatcher(this.host, options, 24));
                return;
            }
            default: {
                ChipHelper.showOptionsDialog(this.host, ChipHelper.DEFAULT_ITEMS, this.host.sortMode, new SortModeListener(this.host));
                return;
            }
        }
    }
}

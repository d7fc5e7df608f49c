package listeners;

import android.text.TextUtils;

import app.ui.listeners.BrowseCardsCallback;
import app.ui.listeners.ChipHelper;
import app.ui.listeners.SetListener;
import app.ui.listeners.UiHelpers;
import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.util.AppUtils;

import common.Controller;

import java.util.ArrayList;

/**
 * Chip actions of BrowseCardsActivity: 0 sort options, 1 view mode, 2 set filter (sets of the
 * loaded cards).
 */
public final class BrowseChipListener implements Runnable {
    public final BrowseCardsActivity activity;
    public final int kind;

    public BrowseChipListener(BrowseCardsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BrowseCardsActivity activity = this.activity;
        switch (kind) {
            case 0:
                ChipHelper.showOptionsDialog(activity, BrowseCardsActivity.SORT_CHIPS, activity.sortMode, new BrowseCardsCallback(activity, 1));
                return;
            case 1:
                ChipHelper.showIntOptionsDialog(activity, BrowseCardsActivity.reloadOnStart, activity.viewMode, new BrowseCardsCallback(activity, 3));
                return;
            default: {
                Controller controller = new Controller(15);
                for (SearchCard card : activity.allCards) {
                    if (card == null) continue;
                    String setId = BrowseCardsActivity.getSetId(card);
                    if (!TextUtils.isEmpty(setId)) {
                        controller.addSet(setId, activity.getSetName(card), setId);
                    }
                }
                ArrayList options = controller.withAllOption(activity.getString(R.string.browse_all_sets));
                String selected = activity.setFilter == null ? "__ALL__" : "id:" + activity.setFilter;
                UiHelpers.showOptionDialog(activity, activity.getString(R.string.chip_label_set), AppUtils.toCharSequences(options),
                        AppUtils.indexOfKey(selected, options), new SetListener(activity, options));
            }
        }
    }
}

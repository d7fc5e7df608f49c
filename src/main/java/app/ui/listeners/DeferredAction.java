/*
 * Runnable that performs one of several deferred jobs on a PickPrintActivity, chosen by the kind
 * given at construction. Kind 0 opens the filter options dialog and kind 1 builds a set picker
 * from the current results. Kind 2 only schedules a refresh. Kind 3 recomputes results when no
 * search is running and then repaints the set info on every row. Any other kind does that repaint
 * alone. The repaint is a payload-only notifyItemRangeChanged over all rows, so it is skipped when
 * the adapter is null or empty.
 */
package app.ui.listeners;

import android.text.TextUtils;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.ui.PickPrintActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PriceUtils;
import common.Controller;

import java.util.ArrayList;
import java.util.List;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final PickPrintActivity activity;

    public DeferredAction(PickPrintActivity pickPrintActivity, int i) {
        this.kind = i;
        this.activity = pickPrintActivity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        PickPrintActivity pickPrintActivity = this.activity;
        switch (i) {
            case 0:
                ChipHelper.showOptionsDialog(pickPrintActivity, PickPrintActivity.filterOptions, pickPrintActivity.selectedChip, new PrintSelectionListener(pickPrintActivity));
                break;
            case 1:
                Controller controller = new Controller(15);
                List<SearchCard> list = pickPrintActivity.results;
                if (list != null) {
                    for (SearchCard searchCard : list) {
                        if (pickPrintActivity.hidePocketCards || !PickPrintActivity.isPocketCard(searchCard)) {
                            if (pickPrintActivity.hideUnsupportedCards || !PriceUtils.isSpecialSetCard(searchCard)) {
                                SetBrief setBrief = searchCard.set;
                                // The set id comes from the card's own set when it is present and
                                // non-empty, and otherwise is derived from the card id; an id that
                                // is still empty adds nothing to the picker.
                                String str = (setBrief == null || TextUtils.isEmpty(setBrief.id)) ? PickPrintActivity.setIdFromCardId(searchCard.id) : searchCard.set.id;
                                if (!TextUtils.isEmpty(str)) {
                                    controller.addSet(str, pickPrintActivity.getSetName(str), str);
                                }
                            }
                        }
                    }
                }
                // The picker list is built from the collected sets together with the localized
                // all-sets label.
                ArrayList list2Build = controller.withAllOption(pickPrintActivity.getString(R.string.copy_folder_set_all));
                // The preselected key is "__ALL__" with no filter and otherwise "id:" plus the
                // filter; for example a filter of "abc" gives "id:abc", which indexOfKey looks up
                // in the built list.
                String str2 = pickPrintActivity.setFilter == null ? "__ALL__" : "id:" + pickPrintActivity.setFilter;
                UiHelpers.showOptionDialog(pickPrintActivity, pickPrintActivity.getString(R.string.sort_by_set), AppUtils.toCharSequences(list2Build), AppUtils.indexOfKey(str2, list2Build), new SetListener(pickPrintActivity, list2Build));
                break;
            case 2:
                pickPrintActivity.scheduleRefresh();
                break;
            case 3:
                // While a search is running, neither the results nor the rows are touched.
                if (!pickPrintActivity.searching) {
                    pickPrintActivity.updateResults();
                    CardListAdapter3 adapter = pickPrintActivity.adapter;
                    if (adapter != null) {
                        int count = adapter.getItemCount();
                        if (count > 0) {
                            // The PAYLOAD_SETINFO payload asks the adapter for a partial rebind of
                            // rows 0 to count-1 instead of a full rebind.
                            pickPrintActivity.adapter.notifyItemRangeChanged(0, count, "PAYLOAD_SETINFO");
                            break;
                        }
                    }
                }
                break;
            default:
                CardListAdapter3 adapter2 = pickPrintActivity.adapter;
                if (adapter2 != null) {
                    int count2 = adapter2.getItemCount();
                    if (count2 > 0) {
                        pickPrintActivity.adapter.notifyItemRangeChanged(0, count2, "PAYLOAD_SETINFO");
                        break;
                    }
                }
                break;
        }
    }
}

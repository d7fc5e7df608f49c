package app.ui.listeners;

import androidx.recyclerview.widget.GridLayoutManager;

import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.util.PriceUtils;

/**
 * A choice on the set checklist: kind 0 the sort (saved per set), any other kind the view mode
 * (saved in "pricedex_view_modes"). Either way the list is rebuilt.
 */
public final class OptionPickedCallback implements SelectionListener {
    public final CollectionSetActivity activity;
    public final int kind;

    public OptionPickedCallback(CollectionSetActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onSelected(int value) {
        CollectionSetActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.sortMode = value;
                activity.getSharedPreferences("pricedex_ui", 0).edit().putInt(activity.sortPrefKey(), value).apply();
                break;
            default:
                activity.viewMode = value;
                activity.getSharedPreferences("pricedex_view_modes", 0).edit().putInt("collection_set", value).apply();
                if (activity.cardGrid.getLayoutManager() instanceof GridLayoutManager) {
                    ((GridLayoutManager) activity.cardGrid.getLayoutManager()).setSpanCount(PriceUtils.columnCountFor(activity, value));
                }
                activity.cardAdapter.notifyDataSetChanged();
                break;
        }
        activity.refreshSummary();
    }
}

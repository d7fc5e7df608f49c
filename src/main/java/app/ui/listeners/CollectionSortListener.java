/*
 * Reacts to two controls of CollectionActivity: a sort-option selection and the category chip
 * group. Both paths set a mode field on the activity, call applyFilters and scroll the list back
 * to the top; the sort path also stores the mode in shared preferences and rebinds the sort chip
 * to it.
 */
package app.ui.listeners;

import android.content.Context;

import com.google.android.material.chip.ChipGroup;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.CollectionActivity;

import java.util.List;

public final class CollectionSortListener implements ChipGroup.OnCheckedStateChangeListener, SelectionListener {
    public final CollectionActivity activity;

    public CollectionSortListener(CollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(int index) {
        // The mode is set first because the saved value and the chip binding both read
        // activity.sortMode.
        activity.sortMode = index;
        activity.getSharedPreferences("pricedex_ui", Context.MODE_PRIVATE)
                .edit()
                .putInt("collection_sets_sort_mode", activity.sortMode)
                .apply();
        ChipHelper.bindChipSelection(
                activity.findViewById(R.id.chip_sort),
                CollectionActivity.SORT_OPTIONS,
                activity.sortMode
        );
        activity.applyFilters();
        activity.recyclerView.scrollToPosition(0);
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, List<Integer> catId) {
        // An empty selection counts as "all", and only the first checked id is used. catSets maps
        // to 1, catCards to 2, and any other id to 0.
        int fav = catId.isEmpty() ? R.id.catAll : catId.get(0);
                    if (fav == R.id.catSets) {
                        this.activity.filterMode = 1;
                    } else if (fav == R.id.catCards) {
                        this.activity.filterMode = 2;
                    } else {
                        this.activity.filterMode = 0;
                    }
                    this.activity.applyFilters();
                    this.activity.recyclerView.scrollToPosition(0);
    }
}

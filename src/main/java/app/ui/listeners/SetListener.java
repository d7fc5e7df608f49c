package app.ui.listeners;

import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SetListItem;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Set chosen in the Search tab's set sheet: the sheet closes, and the chosen set filters the
 * search (null = all sets).
 */
public final class SetListener {
    public final Object owner;
    public final Object payload;

    public SetListener(SearchFragment fragment, BottomSheetDialog dialog) {
        this.owner = fragment;
        this.payload = dialog;
    }

    public final void select(SetListItem set) {
        SearchFragment fragment = (SearchFragment) this.owner;
        ((BottomSheetDialog) this.payload).dismiss();
        if (set == null || TextUtils.isEmpty(set.id)) {
            fragment.clearSetFilter();
            return;
        }
        fragment.setId = set.id;
        fragment.setName = !TextUtils.isEmpty(set.name) ? set.name : set.id;
        fragment.updateSortChip();
        fragment.loadSet(set.id);
    }
}

package app.ui.listeners;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Set chosen in the Search tab's set sheet: the sheet closes, and the chosen set filters the
 * search (null = all sets). Built with a Context and a Runnable, it is the currency option
 * dialog's listener: the picked currency mode is stored, the dialog closed and the Runnable run.
 */
public final class SetListener implements ItemSelectListener {
    public final Object owner;
    public final Object payload;

    public SetListener(SearchFragment fragment, BottomSheetDialog dialog) {
        this.owner = fragment;
        this.payload = dialog;
    }

    public SetListener(Context context, Runnable onStored) {
        this.owner = context;
        this.payload = onStored;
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

    @Override
    public final void onSelect(int index, AlertDialog dialog) {
        Context context = (Context) this.owner;
        PriceUtils.setCurrencyMode(context, UiHelpers.CURRENCY_CHOICES[Math.max(0, Math.min(index, 2))]);
        dialog.dismiss();
        ((Runnable) this.payload).run();
    }
}

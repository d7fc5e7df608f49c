package app.ui.listeners;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.ui.PickPrintActivity;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.StringPair;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

/**
 * Set chosen in the Search tab's set sheet: the sheet closes, and the chosen set filters the
 * search (null = all sets). With PickPrintActivity as owner: the set picked in its set-filter
 * dialog (payload = the StringPair options, "__ALL__" or "id:" + set id) filters the prints;
 * with BrowseCardsActivity the same for its set chip. Built with a Context and a Runnable, it is
 * the currency option dialog's listener: the picked currency mode is stored, the dialog closed
 * and the Runnable run.
 */
public final class SetListener implements IndexCallback, ItemSelectListener {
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

    public SetListener(PickPrintActivity activity, ArrayList options) {
        this.owner = activity;
        this.payload = options;
    }

    public SetListener(BrowseCardsActivity activity, ArrayList options) {
        this.owner = activity;
        this.payload = options;
    }

    @Override
    public final void onIndexChanged(int index) {
        ArrayList options = (ArrayList) this.payload;
        if (index < 0 || index >= options.size()) return;
        String key = ((StringPair) options.get(index)).first;
        String setId = key != null && key.startsWith("id:") ? key.substring(3) : null;
        if (this.owner instanceof BrowseCardsActivity) {
            BrowseCardsActivity browse = (BrowseCardsActivity) this.owner;
            browse.setFilter = setId;
            browse.applyFilters();
            return;
        }
        PickPrintActivity activity = (PickPrintActivity) this.owner;
        activity.setFilter = setId;
        activity.updateResults();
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

/*
 * Handles clicks on card detail controls; the four untyped fields are cast differently per mode.
 * Modes 0 and 1 take a SearchFragment, an anchor View, a CollectionCard and the open
 * BottomSheetDialog. They change the owned count by one copy, reload the fragment's owned map and
 * collection state, and report the number returned by CollectionStore.addOwned in a toast before
 * closing the sheet. Any other mode takes a CardDetailsActivity, a one-element AlertDialog array,
 * a CardDetail and a label string. It closes the current dialog and opens the add dialog.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;

public final class CardDetailsClickListener implements View.OnClickListener {
    public final int mode;
    public final Object holder;
    public final Object view;
    public final Object detail;
    public final Object text;

    public CardDetailsClickListener(Object holder, Object view, Object detail, Object text, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.view = view;
        this.detail = detail;
        this.text = text;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        Object text = this.text;
        Object detail = this.detail;
        Object holder = this.holder;
        switch (mode) {
            case 0:
                Object[] args = new Object[1];
                SearchFragment fragment = (SearchFragment) holder;
                View anchor = (View) this.view;
                CollectionCard card = (CollectionCard) detail;
                AppCompatDialog dialog = (BottomSheetDialog) text;
                SearchFragment.performHaptic(anchor);
                // The delta 1 adds one copy, and the returned count fills the
                // added_copies_to_collection placeholder. For example, a result of 3 formats that
                // string with 3.
                int changed = CollectionStore.addOwned(fragment.requireContext(), fragment.regionCode, card, 1, null, null, null);
                // The owned map is reloaded before refreshCollectionState so the refresh reads the
                // updated counts.
                fragment.loadOwnedMap();
                fragment.refreshCollectionState();
                Context context = fragment.requireContext();
                args[0] = Integer.valueOf(changed);
                Toast.makeText(context, fragment.getString(R.string.added_copies_to_collection, args), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                return;
            case 1:
                Object[] args2 = new Object[1];
                SearchFragment fragment2 = (SearchFragment) holder;
                View anchor2 = (View) this.view;
                CollectionCard card2 = (CollectionCard) detail;
                AppCompatDialog dialog2 = (BottomSheetDialog) text;
                SearchFragment.performHaptic(anchor2);
                // Same flow as mode 0, but with a delta of -1 and the
                // removed_copies_from_collection string.
                int changed2 = CollectionStore.addOwned(fragment2.requireContext(), fragment2.regionCode, card2, -1, null, null, null);
                fragment2.loadOwnedMap();
                fragment2.refreshCollectionState();
                Context context2 = fragment2.requireContext();
                args2[0] = Integer.valueOf(changed2);
                Toast.makeText(context2, fragment2.getString(R.string.removed_copies_from_collection, args2), Toast.LENGTH_SHORT).show();
                dialog2.dismiss();
                return;
            default:
                CardDetailsActivity cardDetailsActivity = (CardDetailsActivity) holder;
                // The array is read at click time, so a dialog stored in slot 0 after this
                // listener was built is still the one dismissed. A null slot is skipped.
                AlertDialog[] slots = (AlertDialog[]) this.view;
                CardDetail cardDetail = (CardDetail) detail;
                String label = (String) text;
                cardDetailsActivity.getClass();
                AppCompatDialog dialog3 = slots[0];
                if (dialog3 != null) {
                    dialog3.dismiss();
                }
                cardDetailsActivity.showAddDialog(cardDetail, label);
                return;
        }
    }
}

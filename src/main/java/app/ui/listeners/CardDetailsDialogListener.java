/*
 * Reacts to the item picked in a card's dialog in BinderActivity, for the slot at cardIndex. Item
 * 0 opens the card details. Item 1 stores the slot in pendingIndex and launches the binder picker.
 * Item 2 marks the slot as the move source. Any other item clears the slot, then snapshots and
 * exports, refreshes, and offers undo when something was removed.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.BinderPickerActivity;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.util.CardRecord;

import com.google.android.material.snackbar.Snackbar;

public final class CardDetailsDialogListener implements DialogInterface.OnClickListener {
    public final BinderActivity activity;
    public final CardRecord cardInfo;
    public final int cardIndex;

    public CardDetailsDialogListener(int i, BinderActivity binderActivity, CardRecord cardRecord) {
        this.activity = binderActivity;
        this.cardInfo = cardRecord;
        this.cardIndex = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BinderActivity activity = this.activity;
        if (which == 0) {
            Intent intent = new Intent(activity, CardDetailsActivity.class);
            CardRecord card = this.cardInfo;
            // A null or empty card language falls back to the activity's userRegion.
            intent.putExtra("EXTRA_LANG", TextUtils.isEmpty(card.lang) ? activity.userRegion : card.lang);
            intent.putExtra("EXTRA_CARD_ID", card.cardId);
            activity.startActivity(intent);
            return;
        }
        int index = cardIndex;
        if (which == 1) {
            // The index is kept on the activity because the picker's result comes through
            // pickLauncher after this listener has returned.
            activity.pendingIndex = index;
            activity.pickLauncher.launch(new Intent(activity, BinderPickerActivity.class));
        } else if (which == 2) {
            activity.moveFromIndex = index;
            activity.refreshViews();
        } else {
            // The old record is read before the slot is cleared, so undo can be given it. If the
            // slot was already empty, no snackbar is shown.
            CardRecord existing = activity.binder.getSlot(index);
            activity.binder.setSlot(index, null);
            activity.snapshotAndExport();
            activity.refreshViews();
            activity.pageList.performHapticFeedback(6);
            if (existing != null) {
                View view = activity.pageList;
                Snackbar snack = Snackbar.make(view, view.getResources().getText(R.string.binder_slot_cleared), 0);
                // The undo action receives the slot index and the removed record.
                snack.setAction(R.string.collection_undo, new BinderClickListener2(index, activity, existing));
                snack.show();
            }
        }
    }
}

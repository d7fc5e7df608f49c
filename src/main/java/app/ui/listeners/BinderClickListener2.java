package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.util.CardBinder;
import at.solmerel.pricedex.util.CardRecord;

import java.util.Set;

/**
 * Its behaviour depends on mode, and page is read differently in each: the number of pages to keep
 * (0), the clicked slot index (1), or the index reported to the dialog result.
 */
public final class BinderClickListener2 implements View.OnClickListener {
    /** 0 = remove cards, 1 = place a card in a slot, otherwise dismiss the dialog and report the index. */
    public final int mode;
    public final Object activity;
    public final int page;
    public final Object payload;

    /**
     * Always mode 1: placing a card in the clicked slot.
     */
    public BinderClickListener2(int page, BinderActivity activity, CardRecord card) {
        this.mode = 1;
        this.activity = activity;
        this.page = page;
        this.payload = card;
    }

    /**
     * Mode comes from the third argument; itemIdx is stored as page.
     */
    public BinderClickListener2(Object callback, int itemIdx, int itemYear, Object launchInfo) {
        this.mode = itemYear;
        this.activity = callback;
        this.payload = launchInfo;
        this.page = itemIdx;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: { // remove the given cards from the binder
                BinderActivity activity = (BinderActivity) this.activity;
                Set cards = (Set) this.payload;
                // Matching slots are cleared in place, so the remaining cards keep their slot
                // indices.
                for (int i = 0; i < activity.binder.slots.size(); i++) {
                    CardRecord slot = activity.binder.slots.get(i);
                    if (slot != null && cards.contains(slot)) {
                        activity.binder.setSlot(i, null);
                    }
                }
                // Drop trailing pages while more than the kept count remain.
                CardBinder binder;
                // The binder is read again on each pass. For example, with page 2 and four pages
                // whose last two are empty, two pages are removed; the loop stops early once
                // removeLastPage returns false.
                do {
                    binder = activity.binder;
                } while (binder.pages > this.page && binder.removeLastPage());
                // The selection is reset because the selected slot may have just been cleared.
                activity.pendingIndex = -1;
                activity.snapshotAndExport();
                activity.refreshViews();
                Toast.makeText(activity, R.string.binder_pages_removed, Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: { // slot click
                BinderActivity activity = (BinderActivity) this.activity;
                CardRecord card = (CardRecord) this.payload;

                // An occupied slot falls back to the first free one.
                if (activity.binder != null) {
                    int target;
                    if (!activity.binder.isSlotValid(page)) {
                        target = -1;
                        // Scans from slot 0; target stays -1 only when no slot is free.
                        for (int i = 0; i < activity.binder.slots.size(); i++) {
                            if (activity.binder.isSlotValid(i)) {
                                target = i;
                                break;
                            }
                        }
                    } else {
                        target = page;
                    }
                    if (target < 0) {
                        Toast.makeText(activity, R.string.binder_full, Toast.LENGTH_LONG).show();
                    } else {
                        activity.binder.setSlot(target, card);
                        activity.snapshotAndExport();
                        activity.refreshViews();
                        // The moved message appears only when the card landed somewhere other than
                        // the clicked slot.
                        if (target != page) {
                            Toast.makeText(activity, R.string.binder_moved_to_grid, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
            default: { // dismiss the dialog, then emit the selection
                android.app.Dialog dialog = (android.app.Dialog) this.activity;
                IndexCallback event = (IndexCallback) this.payload;
                // The dialog is dismissed before the index is reported.
                dialog.dismiss();
                event.onIndexChanged(this.page);
                break;
            }
        }
    }
}

/*
 * Handles a tap on one binder slot through the shared move state of the host BinderActivity. When
 * moveFromIndex holds a source slot, a tap on a different slot swaps the two records, exports a
 * snapshot and gives haptic feedback, and any tap in that state ends the move and redraws.
 * Otherwise a filled slot opens an action dialog handled by CardDetailsDialogListener, and an
 * empty slot records its index in pendingIndex before the picker activity is launched.
 */
package app.ui.listeners;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.BinderPickerActivity;
import at.solmerel.pricedex.util.CardBinder;
import at.solmerel.pricedex.util.CardRecord;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

/**
 * Click listener for one binder slot: completes a pending move, opens the
 * action dialog of a filled slot, or picks a card for an empty slot.
 */
public final class BinderSlotClickListener implements View.OnClickListener {
    public final SlotListAdapter adapter;
    /**
     * Absolute slot index across all pages, as passed by SlotListAdapter (currentPage times
     * slotsPerPage plus the row), not the row position.
     */
    public final int position;

    public BinderSlotClickListener(SlotListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) { BinderActivity activity = (BinderActivity) adapter.host;
                    int absIndex = position;

                    // If we're in the middle of a move, complete it
                    if (activity.moveFromIndex >= 0) {
                        // Tapping the source slot again only cancels the move: nothing is swapped
                        // or exported.
                        if (absIndex != activity.moveFromIndex) {
                            // Swap cards between the two slots
                            CardBinder binder = activity.binder;
                            int from = activity.moveFromIndex;
                            // The swap happens only when both indices fall inside slots. For
                            // example, with 3 slots, from 1 and absIndex 5, nothing is swapped,
                            // but the snapshot, export and feedback still run.
                            if (from >= 0 && absIndex >= 0 && from < binder.slots.size()
                                    && absIndex < binder.slots.size() && from != absIndex) {
                                // The source record is held in moved before its position is
                                // overwritten, so the two records trade places in three steps.
                                CardRecord moved = binder.slots.get(from);
                                List<CardRecord> slots = binder.slots;
                                slots.set(from, slots.get(absIndex));
                                binder.slots.set(absIndex, moved);
                            }
                            activity.snapshotAndExport();
                            activity.pageList.performHapticFeedback(
                                    android.view.HapticFeedbackConstants.CONTEXT_CLICK);
                        }
                        // Reset to -1 whether or not a swap happened, so the next tap takes the
                        // normal path; refreshViews then redraws the highlighted source stroke.
                        activity.moveFromIndex = -1;
                        activity.refreshViews();
                        return;
                    }

                    CardRecord record = activity.binder.getSlot(absIndex);
                    // A slot counts as filled only when the record exists and has a non-empty
                    // cardId; a record with an empty cardId takes the picker path.
                    if (record != null && !TextUtils.isEmpty(record.cardId)) {
                        String[] items = new String[]{
                                activity.getString(R.string.action_move_card),
                                activity.getString(R.string.details),
                                activity.getString(R.string.view_live_price),
                                activity.getString(R.string.clear_slot)
                        };
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        builder.setTitle(
                                TextUtils.isEmpty(record.name) ? record.cardId : record.name);
                        // The dialog passes the chosen position in items to
                        // CardDetailsDialogListener, so the array order is what that listener
                        // receives.
                        builder.setItems(items, new CardDetailsDialogListener(absIndex, activity, record));
                        builder.show();
                    } else {
                        // The target slot is saved before the picker starts, so it is known when
                        // the picker's result comes back.
                        activity.pendingIndex = absIndex;
                        Intent intent = new Intent(activity, BinderPickerActivity.class);
                        activity.pickLauncher.launch(intent);
                    }
    }
}

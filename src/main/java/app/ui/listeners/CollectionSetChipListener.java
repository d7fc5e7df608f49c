/*
 * Forwards a filter chip toggle to CollectionSetActivity.saveFilterState, reading the chip's
 * checked state at click time.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import at.solmerel.pricedex.ui.CollectionSetActivity;

import com.google.android.material.chip.Chip;


public final class CollectionSetChipListener implements View.OnClickListener {
    public final int mode;
    public final CollectionSetActivity activity;
    public final Chip chip;

    public CollectionSetChipListener(CollectionSetActivity collectionSetActivity, Chip chip, int mode) {
        this.mode = mode;
        this.activity = collectionSetActivity;
        this.chip = chip;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        CompoundButton chip = this.chip;
        CollectionSetActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.getClass();
                // Mode 0 passes the checked state as the second argument with false as the first.
                // Any other mode passes it first with false second, so a click never passes true
                // for both.
                activity.saveFilterState(false, chip.isChecked());
                return;
            }
            default: {
                activity.getClass();
                activity.saveFilterState(chip.isChecked(), false);
                return;
            }
        }
    }
}

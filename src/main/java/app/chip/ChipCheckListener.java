package app.chip;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import at.solmerel.pricedex.ui.BinderPickerActivity;

import checkable.CheckGroupState;

import com.google.android.material.chip.Chip;

import relay.CheckedStateRelay;

public final class ChipCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public ChipCheckListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Kind 0 updates the chip's group and then forwards to the chip's own listener; any other
        // kind only refreshes the picker results.
        switch (kind) {
            case 0:
                Chip chip = (Chip) target;
                if (chip.k0 != null) {
                    CheckedStateRelay cm = (CheckedStateRelay) chip.k0;
                    CheckGroupState ig = (CheckGroupState) cm.group;
                    // Unchecking passes selectionRequired; notifyChange runs only when the group
                    // reports a change.
                    boolean changed = isChecked ? ig.check(chip) : ig.uncheck(chip, ig.selectionRequired);
                    if (changed) ig.notifyChange();
                }
                CompoundButton.OnCheckedChangeListener l = chip.j0;
                if (l != null) l.onCheckedChanged(buttonView, isChecked);
                return;
            default:
                var a = (BinderPickerActivity) target;
                a.refreshResults();
        }
    }
}

package app.chip;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import at.solmerel.pricedex.ui.BinderPickerActivity;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;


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
                // The served Chip keeps its group relay and its own listener private and notifies
                // both itself; the group's public check is the one way in from outside.
                if (isChecked && chip.getParent() instanceof ChipGroup) {
                    ((ChipGroup) chip.getParent()).check(chip.getId());
                }
                return;
            default:
                var a = (BinderPickerActivity) target;
                a.refreshResults();
        }
    }
}

package app.chip;

import android.view.View;
import android.view.ViewGroup;

import checkable.CheckGroupState;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.HashMap;
import java.util.HashSet;

import relay.CheckedStateRelay;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup group;
    public ViewGroup.OnHierarchyChangeListener listener;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        group = chipGroup;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ChipGroup group = this.group;
        if (parent == group && child instanceof Chip) {
            // Chips without an id get a generated one, because the group keys chips by id.
            if (child.getId() == -1) {
                child.setId(View.generateViewId());
            }

            CheckGroupState appearance = group.i0;
            Chip chip = (Chip) child;
            ((HashMap) appearance.chipsById).put(Integer.valueOf(chip.getId()), chip);
            // A chip added while already checked is recorded as checked in the group state.
            if (chip.isChecked()) {
                appearance.check(chip);
            }

            // Only direct Chip children of this group are tracked.
            chip.setInternalOnCheckedChangeListener(new CheckedStateRelay(appearance, 1));
        }

        // The wrapped listener sees every child, tracked or not, after the group's own handling.
        if (listener != null) {
            listener.onChildViewAdded(parent, child);
        }

    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        ChipGroup group = this.group;
        if (parent == group && child instanceof Chip) {
            Chip chip = (Chip) child;
            CheckGroupState appearance = group.i0;
            // Removal reverses onChildViewAdded: the relay is detached and the id leaves both the
            // chip map and the checked set.
            chip.setInternalOnCheckedChangeListener(null);
            ((HashMap)appearance.chipsById).remove(Integer.valueOf(chip.getId()));
            ((HashSet)appearance.checkedIds).remove(Integer.valueOf(chip.getId()));
        }

        if (listener != null) {
            listener.onChildViewRemoved(parent, child);
        }

    }
}

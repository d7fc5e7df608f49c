package app.chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;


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

            // The served ChipGroup keeps its chip map, checked set and check relay private and
            // registers each added chip itself; its public check is the one way in from outside.
            Chip chip = (Chip) child;
            // A chip added while already checked is recorded as checked in the group state.
            if (chip.isChecked()) {
                group.check(chip.getId());
            }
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
            // Removal reverses onChildViewAdded: the relay is detached and the id leaves both the
            // chip map and the checked set (the served group drops the id from both itself).
            chip.setInternalOnCheckedChangeListener(null);
        }

        if (listener != null) {
            listener.onChildViewRemoved(parent, child);
        }

    }
}

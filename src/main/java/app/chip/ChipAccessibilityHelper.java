package app.chip;

import a11y.NodeAction;
import a11y.NodeInfo;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import touch.VirtualViewHelper;

public final class ChipAccessibilityHelper extends VirtualViewHelper {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip parent) {
        super(parent);
        this.chip = chip;
    }

    @Override
    public final void collectVirtualViewIds(ArrayList ids) {
        // Virtual view 0 is always present; 1 is added only when chip.c() holds and a close icon
        // is shown with i0 set.
        ids.add(Integer.valueOf(0));
        if (chip.c()) {
            ChipStateDrawable chipDrawable = chip.e;
            if (chipDrawable != null && chipDrawable.closeIconShown && chip.i0 != null) {
                ids.add(Integer.valueOf(1));
            }
        }

    }

    @Override
    public final void populateVirtualNode(int virtualViewId, NodeInfo info) {
        // Id 1 is the close-icon node; every other id gets an empty description and bounds y0.
        if (virtualViewId == 1) {
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                info.nodeInfo.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence chipText = chip.getText();
                Context context = chip.getContext();
                Object[] args = new Object[1];
                // Null or empty text becomes an empty string so the format argument is never null;
                // trim drops any spacing left around it.
                if (TextUtils.isEmpty(chipText)) {
                    chipText = "";
                }

                args[0] = chipText;
                info.nodeInfo.setContentDescription(context.getString(2131886749, args).trim());
            }

            info.nodeInfo.setBoundsInParent(Chip.a(chip));
            info.addAction(NodeAction.ACTIVATE);
            info.nodeInfo.setEnabled(chip.isEnabled());
            info.setClassName(Button.class.getName());
        } else {
            info.nodeInfo.setContentDescription("");
            info.nodeInfo.setBoundsInParent(Chip.y0);
        }

    }

    @Override
    public final void onVirtualViewFocusChanged(int virtualViewId, boolean hasFocus) {
        // Focus on virtual view 1 updates o0; the close icon then shows pressed and enabled while
        // o0 is true, and the chip redraws only if that state changed.
        if (virtualViewId == 1) {
            chip.o0 = hasFocus;
        }

        ChipStateDrawable chipDrawable = chip.e;
        boolean focused = chip.o0;
        boolean changed = chipDrawable.closeIcon != null
                ? chipDrawable.setCloseIconState(focused
                        ? new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}
                        : ChipStateDrawable.DEFAULT_STATE)
                : false;
        if (changed) {
            chip.refreshDrawableState();
        }
    }
}

package app.chip;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

import java.util.List;

public final class ChipAccessibilityHelper extends ExploreByTouchHelper {
    public final Chip chip;
    // Keyboard focus on the close icon (the served Chip keeps its own flag private).
    public boolean closeIconFocused;

    public ChipAccessibilityHelper(Chip chip, Chip parent) {
        super(parent);
        this.chip = chip;
    }

    @Override
    protected final int getVirtualViewAt(float x, float y) {
        // The close icon's touch area counts as virtual view 1, the rest of the chip as 0.
        RectF closeIconBounds = new RectF();
        if (chip.getCloseIcon() != null) {
            ((ChipDrawable) chip.getChipDrawable()).getCloseIconTouchBounds(closeIconBounds);
        }
        return closeIconBounds.contains(x, y) ? 1 : 0;
    }

    @Override
    protected final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        // A click on view 0 clicks the chip, on view 1 its close icon; other actions are not handled.
        if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
            if (virtualViewId == 0) {
                return chip.performClick();
            } else if (virtualViewId == 1) {
                return chip.performCloseIconClick();
            }
        }
        return false;
    }

    @Override
    protected final void getVisibleVirtualViews(List ids) {
        // Virtual view 0 is always present; 1 is added only when the chip has a close icon and
        // shows it (its click listener is private to the served Chip).
        ids.add(Integer.valueOf(0));
        if (chip.getCloseIcon() != null) {
            ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
            if (chipDrawable != null && chipDrawable.isCloseIconVisible()) {
                ids.add(Integer.valueOf(1));
            }
        }

    }

    @Override
    protected final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat info) {
        // Id 1 is the close-icon node; every other id gets an empty description and empty bounds.
        if (virtualViewId == 1) {
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                info.setContentDescription(closeIconContentDescription);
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
                info.setContentDescription(context.getString(com.google.android.material.R.string.mtrl_chip_close_icon_content_description, args).trim());
            }

            RectF closeIconBounds = new RectF();
            ((ChipDrawable) chip.getChipDrawable()).getCloseIconTouchBounds(closeIconBounds);
            info.setBoundsInParent(new Rect((int) closeIconBounds.left, (int) closeIconBounds.top, (int) closeIconBounds.right, (int) closeIconBounds.bottom));
            info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            info.setEnabled(chip.isEnabled());
            info.setClassName(Button.class.getName());
        } else {
            info.setContentDescription("");
            info.setBoundsInParent(new Rect());
        }

    }

    @Override
    protected final void onVirtualViewKeyboardFocusChanged(int virtualViewId, boolean hasFocus) {
        // Focus on virtual view 1 updates closeIconFocused; the close icon then shows pressed and
        // enabled while it is true, and the chip redraws only if that state changed.
        if (virtualViewId == 1) {
            closeIconFocused = hasFocus;
        }

        ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
        boolean focused = closeIconFocused;
        boolean changed = chipDrawable.getCloseIcon() != null
                ? chipDrawable.setCloseIconState(focused
                        ? new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}
                        : new int[]{android.R.attr.state_enabled})
                : false;
        if (changed) {
            chip.refreshDrawableState();
        }
    }
}

/*
 * Records ticks from a multi-choice dialog into a boolean array shared with its creator. The
 * action decides how the clicked row maps to an entry.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class ChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int action;
    public final boolean[] checked;

    public ChoiceClickListener(final boolean[] checked, final int action) {
        this.action = action;
        this.checked = checked;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n, final boolean b) {
        switch (this.action) {
            case 0: {
                // Action 0 ignores row indexes that fall outside the array.
                if (n >= 0 && n < this.checked.length) {
                    this.checked[n] = b;
                }
                return;
            }
            case 1: {
                // Single flag regardless of the clicked row
                this.checked[0] = b;
                return;
            }
            // Other actions store the state at the clicked row's index.
            default: {
                this.checked[n] = b;
                return;
            }
        }
    }
}

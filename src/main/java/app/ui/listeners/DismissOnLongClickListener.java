/*
 * Closes the given dialog on a long press and returns true, so the press is consumed and no
 * regular click follows.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;



public final class DismissOnLongClickListener implements View.OnLongClickListener {
    public final Dialog dialog;

    public DismissOnLongClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onLongClick(final View view) {
        this.dialog.dismiss();
        return true;
    }
}

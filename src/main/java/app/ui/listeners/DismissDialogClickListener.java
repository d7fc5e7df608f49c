/*
 * Closes the given dialog on click. Every kind value, including any that is not listed, leads to
 * the same dismiss call, so one class can serve several buttons of a dialog.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;



public final class DismissDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    /**
     * The stored kind does not change what a click does.
     */
    public DismissDialogClickListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                this.dialog.dismiss();
                return;
            }
            case 1: {
                this.dialog.dismiss();
                return;
            }
            case 2: {
                this.dialog.dismiss();
                return;
            }
            default: {
                this.dialog.dismiss();
            }
        }
    }
}

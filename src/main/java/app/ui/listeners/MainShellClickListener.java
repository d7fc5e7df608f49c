/*
 * Closes the given dialog and then calls sendFeedbackEmail on the main shell, passing false for
 * action 0 and true for any other action.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.MainShellActivity;
import androidx.appcompat.app.AlertDialog;

public final class MainShellClickListener implements View.OnClickListener {
    public final int action;
    public final MainShellActivity activity;
    public final AlertDialog dialog;

    public MainShellClickListener(final MainShellActivity activity, final AlertDialog dialog, final int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // The action is fixed at construction, so each button needs its own instance.
        switch (this.action) {
            case 0: {
                this.dialog.dismiss();
                this.activity.sendFeedbackEmail(false);
                return;
            }
            default: {
                this.dialog.dismiss();
                this.activity.sendFeedbackEmail(true);
                return;
            }
        }
    }
}

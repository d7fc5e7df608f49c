package dialogs;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener chosen by kind. Kind 11 closes its dialog (the close button of the shell's
 * feedback dialog).
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DismissDialogListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}

/*
 * Handles taps on the backup screen by switching on an action code fixed at construction. Code 2
 * opens a checklist dialog of backup types, 0 closes the activity, 4 starts the restore file
 * picker, and every other code shows a coming-soon toast. The checklist's boolean array is shared
 * by two listeners: the choice listener flips entries as rows are ticked, and the confirm listener
 * reads them when OK is pressed.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.view.View;
import android.widget.Toast;

import at.solmerel.pricedex.ui.BackupActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class BackupClickListener implements View.OnClickListener {
    public final int action;
    public final BackupActivity activity;

    private void showBackupTypesDialog() {
        // Created before the dialog so the OK handler receives it together with the activity and
        // the checked array.
        final BackupResultCallback resultCallback = new BackupResultCallback(this.activity);
        final String[] allTypes = {
                this.activity.getString(2131886254),
                this.activity.getString(2131886649),
                this.activity.getString(2131886347),
                this.activity.getString(2131886331)
        };
        // Every type starts ticked. This same array object goes to both listeners below, so the
        // edits made in the dialog are what OK sees.
        final boolean[] checked = {true, true, true, true};
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.activity);
        builder.setTitle(2131886239);
        builder.setMultiChoiceItems(allTypes, checked, new ChoiceClickListener(checked, 0));
        builder.setPositiveButton(android.R.string.ok, new ConfirmDialogListener(this.activity, checked, resultCallback, 0));
        // Cancel gets a null listener, so it only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    public BackupClickListener(final BackupActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 2: {
                this.showBackupTypesDialog();
                return;
            }
            case 0: {
                this.activity.finish();
                return;
            }
            case 4: {
                // If the launcher field is unset, the tap does nothing. The picker is offered the
                // JSON and plain-text MIME types.
                if (this.activity.restoreLauncher != null) {
                    this.activity.restoreLauncher.launch(new String[] { "application/json", "text/plain" });
                }
                return;
            }
            // Codes 1 and 3 share the default branch and its toast.
            case 1:
            case 3:
            default: {
                Toast.makeText(this.activity, R.string.backup_coming_soon, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}

/*
 * Handles clicks on the account screen, choosing one effect per click by the action code passed at
 * construction. Code 0 closes the activity, 1 shows an alert, and 2 and 3 show short toasts. Code
 * 4 clears the collection store and resets the stored account to a guest. Code 5, or any other
 * code, opens a confirmation dialog whose positive button hands off to a separate listener with
 * action 1.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import at.solmerel.pricedex.ui.AccountActivity;
import at.solmerel.pricedex.util.ActionClickListener;
import at.solmerel.pricedex.util.CollectionStore;

public final class AccountClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; any value outside 0 to 5, including a negative one, reaches the default
     * branch.
     */
    public final int action;
    public final AccountActivity activity;

    public AccountClickListener(AccountActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AccountActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(2131230933);
                builder.setTitle(2131887061);
                builder.setMessage(activity.getText(2131886200));
                // A null listener means tapping OK only dismisses the alert.
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                return;
            case 2:
                activity.getString(2131886200);
                Toast.makeText(activity, R.string.account_first_row_toast, Toast.LENGTH_SHORT).show();
                return;
            case 3:
                activity.getString(2131886200);
                Toast.makeText(activity, R.string.account_second_row_toast, Toast.LENGTH_SHORT).show();
                return;
            case 4:
                CollectionStore.reset();
                // Uses private mode (0) and rewrites the id, the name and the signed-in flag in
                // one edit. apply updates the in-memory preferences at once and writes to disk
                // later, so later reads of this preferences file already see the guest values.
                activity.getSharedPreferences("pricedex_prefs", 0).edit().putString("auth_user_id", "guest").putString("auth_user_name", "Guest").putBoolean("auth_google_signed", false).apply();
                Toast.makeText(activity, R.string.account_reset_done, Toast.LENGTH_SHORT).show();
                // Runs last, after both the store reset and the preference write.
                activity.refreshRows();
                return;
            case 5:
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
                dialog.setTitle(2131886160);
                dialog.setMessage(2131886159);
                // Cancel has no listener and only dismisses; the positive button hands this
                // activity and action 1 to GenericDialogClickListener.
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.setPositiveButton(2131886158, new GenericDialogClickListener(activity, 1));
                dialog.show();
                return;
            default:
                MaterialAlertDialogBuilder dialog2 = new MaterialAlertDialogBuilder(activity);
                dialog2.setTitle(2131887073);
                dialog2.setMessage(2131887072);
                dialog2.setNegativeButton(android.R.string.cancel, null);
                // Same dialog shape as code 5, but confirmation goes to ActionClickListener with
                // action 1.
                dialog2.setPositiveButton(2131887071, new ActionClickListener(activity, 1));
                dialog2.show();
                return;
        }
    }
}

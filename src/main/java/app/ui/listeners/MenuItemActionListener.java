/*
 * Handles a menu item for two activities. Kind 0 reads the selected tab of MainShellActivity. Two
 * tab IDs each get a plain dialog with their own title and message, and every other tab gets a
 * custom dialog with three wired buttons. Any other kind opens AboutActivity from SupportActivity.
 * Every branch returns true, which marks the click as consumed.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import at.solmerel.pricedex.ui.AboutActivity;
import at.solmerel.pricedex.ui.MainShellActivity;
import at.solmerel.pricedex.ui.SupportActivity;

import dialogs.DismissDialogListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class MenuItemActionListener implements MenuItem.OnMenuItemClickListener {
    public final int kind;

    public final AppCompatActivity target;

    public MenuItemActionListener(AppCompatActivity params, int kind) {
        this.kind = kind;
        this.target = params;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.kind) {
            case 0:
                MainShellActivity mainShellActivity = (MainShellActivity) this.target;
                int i = mainShellActivity.selectedTabId;
                // Both info branches set title and message, which the single builder below then
                // uses.
                int title;
                int message;
                if (i == 2131296759) {
                    title = 2131886476;
                    message = 2131886475;
                } else {
                    if (i != 2131296761) {
                        // Any other tab opens the sort dialog instead of an info dialog
                        View inflate = mainShellActivity.getLayoutInflater().inflate(2131492938, null, false);
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mainShellActivity);
                        builder.setView(inflate);
                        // The dialog is created before the button listeners are wired because each
                        // listener takes it as an argument.
                        AlertDialog create = builder.create();
                        inflate.findViewById(2131296439).setOnClickListener(new MainShellClickListener(mainShellActivity, create, 0));
                        inflate.findViewById(2131296441).setOnClickListener(new MainShellClickListener(mainShellActivity, create, 1));
                        inflate.findViewById(2131296436).setOnClickListener(new DismissDialogListener(create, 11));
                        create.show();
                        return true;
                    }
                    title = 2131887080;
                    message = 2131887079;
                }
                AlertDialog.Builder builder2 = new AlertDialog.Builder(mainShellActivity);
                builder2.setTitle(title);
                builder2.setMessage(message);
                // With a null listener, the OK button only closes the dialog.
                builder2.setPositiveButton(android.R.string.ok, null);
                builder2.show();
                return true;
            default:
                SupportActivity supportActivity = (SupportActivity) this.target;
                supportActivity.startActivity(new Intent(supportActivity, AboutActivity.class));
                return true;
        }
    }
}

/*
 * Click listener that opens an alert with a permission icon. The title is the messageId string and
 * the body is the shared intro string, a blank line, then the detailId string. OK has no listener,
 * so it only closes the dialog.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.PermissionsActivity;
import androidx.appcompat.app.AlertDialog;

public final class ConfirmDialogClickListener implements View.OnClickListener {
    public final PermissionsActivity activity;
    public final int detailId;
    public final int messageId;

    public ConfirmDialogClickListener(PermissionsActivity permissionsActivity, int i, int i2) {
        this.activity = permissionsActivity;
        this.messageId = i;
        this.detailId = i2;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setIcon(R.drawable.ic_permission_default);
        builder.setTitle(this.messageId);
        builder.setMessage(this.activity.getString(R.string.permission_info_intro) + "\n\n" + this.activity.getString(this.detailId));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}

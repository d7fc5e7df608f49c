/*
 * Camera permission button. When showRationale is true, the tap opens the app's system settings.
 * Otherwise it launches the activity's camera permission request, but only if the launcher field
 * has been set.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.PermissionsActivity;

public final class PermissionClickListener implements View.OnClickListener {
    public final PermissionsActivity activity;
    public final boolean showRationale;
    public PermissionClickListener(PermissionsActivity activity, boolean showRationale) {
        this.activity = activity;
        this.showRationale = showRationale;
    }

    @Override
    public final void onClick(View view) {
        if (showRationale) {
            activity.openAppSettings();
            return;
        }
        androidx.activity.result.ActivityResultLauncher launcher = activity.permissionLauncher;
        if (launcher != null) {
            launcher.launch("android.permission.CAMERA");
        }
    }
}

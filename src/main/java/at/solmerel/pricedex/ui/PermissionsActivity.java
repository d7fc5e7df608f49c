/*
 * Shows a status row for camera access and a second informational row, each with an info button
 * and an action. Rows are rebound in onCreate and again in every onResume, so a permission changed
 * in system settings shows up when the user returns. A permission-request launcher is registered
 * during onCreate, and its result goes to an ActionDispatcher.
 */
package at.solmerel.pricedex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import app.handlers2.ActionDispatcher;

import app.ui.listeners.ConfirmDialogClickListener;
import app.ui.listeners.PermissionClickListener;
import app.ui.listeners.PermissionsClickListener;

public class PermissionsActivity extends AppCompatActivity {
    public ActivityResultLauncher permissionLauncher;

    @Override
    public final void attachBaseContext(Context context) {
        PriceUtils.applyAppLanguage(context);
        super.attachBaseContext(context);
    }

    /**
     * A null row view is ignored, and each child view is bound only if the layout contains it. The
     * row and its action button share one click listener, while the info button opens a dialog
     * built from the title and message resources.
     */
    public final void bindPermissionRow(View view, int iconRes, int titleRes, int statusRes, int messageRes, int buttonRes, View.OnClickListener clickListener) {
        if (view != null) {
            ImageView icon = view.findViewById(R.id.permIcon);
            TextView title = view.findViewById(R.id.permTitle);
            TextView status = view.findViewById(R.id.permStatus);
            View info = view.findViewById(R.id.permInfoButton);
            MaterialButton action = view.findViewById(R.id.permActionButton);
            if (icon != null) {
                icon.setImageResource(iconRes);
            }
            if (title != null) {
                title.setText(titleRes);
            }
            if (status != null) {
                status.setText(statusRes);
                // "Not granted" is drawn in the price_up color, and any other status in the
                // price_down color.
                status.setTextColor(getColor(statusRes == R.string.status_not_granted ? R.color.price_up : R.color.price_down));
            }
            view.setOnClickListener(clickListener);
            if (info != null) {
                info.setOnClickListener(new ConfirmDialogClickListener(this, titleRes, messageRes));
            }
            if (action != null) {
                action.setText(buttonRes);
                action.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Applied before super.onCreate and setContentView so the layout is inflated under the
        // chosen theme.
        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this));
        super.onCreate(bundle);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_permissions);
        AppUtils.applyInsetPadding(findViewById(R.id.appbarLayout));
        // Activity result launchers have to be registered before the activity is started, which is
        // why this happens in onCreate and not on a click.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActionDispatcher(this, 16));
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new PermissionsClickListener(this, 1));
        }
        refreshPermissionRows();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-checks the grants after returning from the app settings screen opened by
        // openAppSettings.
        refreshPermissionRows();
    }

    /**
     * Opens the system app-details screen for this package; if starting it throws, a short toast
     * shows instead.
     */
    public final void openAppSettings() {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Throwable ignored) {
            Toast.makeText(this, R.string.perm_action_details, Toast.LENGTH_SHORT).show();
        }
    }

    public final void refreshPermissionRows() {
        // The camera row is the only one whose status comes from a runtime permission check.
        boolean cameraGranted = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        bindPermissionRow(findViewById(R.id.rowCameraPermission), R.drawable.ic_scan, R.string.perm_camera_title, cameraGranted ? R.string.status_granted : R.string.status_not_granted, R.string.perm_camera_desc, R.string.perm_action_open_settings, new PermissionClickListener(this, cameraGranted));
        // This row uses a fixed status string and a fixed listener variant; nothing is checked
        // here.
        bindPermissionRow(findViewById(R.id.rowAllFilesPermission), R.drawable.ic_collection, R.string.perm_internet_title, R.string.perm_internet_status, R.string.perm_internet_desc, R.string.perm_action_details, new PermissionsClickListener(this, 0));
    }
}

/*
 * Backup and transfer screen: onCreate registers an OpenDocument launcher whose result goes to
 * BackupResultCallback, then attaches a BackupClickListener with a distinct index from 1 to 5 to
 * each of five buttons. The status line is set to the signed-out text and updateButtons shows or
 * hides the premium-only buttons; onResume repeats both, so a change in premium status is picked
 * up on return.
 */
package at.solmerel.pricedex.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.appbar.MaterialToolbar;

import app.ui.listeners.BackupClickListener;
import app.ui.listeners.BackupResultCallback;

public class BackupActivity extends AppCompatActivity {
    public TextView statusText;
    /**
     * Launcher for the system document picker, registered in onCreate and exposed through this
     * public field.
     */
    public ActivityResultLauncher restoreLauncher;

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this));
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Registration happens in onCreate because an activity result launcher has to be
        // registered before the activity reaches the STARTED state.
        ActivityResultContracts.OpenDocument resultHandler = new ActivityResultContracts.OpenDocument();
        restoreLauncher = registerForActivityResult(resultHandler, new BackupResultCallback(this));
        setContentView(R.layout.activity_transfer);
        AppUtils.applyInsetPadding(findViewById(R.id.settings_root));

        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.main_toolbar);
        if (toolbar != null) {
            String title = getString(R.string.settings_transfer).toString();

            toolbar.setTitle(title);
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        statusText = (TextView) findViewById(R.id.transfer_status_text);

        // Each listener is created even when its button is missing; only the setOnClickListener
        // call is skipped.
        BackupClickListener scanListener = new BackupClickListener(this, 1);
        View scanButton = findViewById(R.id.transfer_scan_collection_import_button);
        if (scanButton != null) {
            scanButton.setOnClickListener(scanListener);
        }
        BackupClickListener exportListener = new BackupClickListener(this, 2);
        View exportButton = findViewById(R.id.transfer_export_button);
        if (exportButton != null) {
            exportButton.setOnClickListener(exportListener);
        }
        BackupClickListener pdfListener = new BackupClickListener(this, 3);
        View pdfButton = findViewById(R.id.transfer_pdf_button);
        if (pdfButton != null) {
            pdfButton.setOnClickListener(pdfListener);
        }
        BackupClickListener importListener = new BackupClickListener(this, 4);
        View importButton = findViewById(R.id.transfer_import_button);
        if (importButton != null) {
            importButton.setOnClickListener(importListener);
        }
        BackupClickListener restoreListener = new BackupClickListener(this, 5);
        View restoreButton = findViewById(R.id.transfer_restore_button);
        if (restoreButton != null) {
            restoreButton.setOnClickListener(restoreListener);
        }

        if (statusText != null) {
            statusText.setText(R.string.backup_status_signed_out);
        }
        updateButtons();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The status text is reset on every resume, replacing whatever it showed before.
        if (statusText != null) {
            statusText.setText(R.string.backup_status_signed_out);
        }
        updateButtons();
    }

    /**
     * Visibility follows AppUtils.isPremium on each call: without premium, the scan import, PDF,
     * restore and both cloud buttons are hidden, while export and import keep whatever visibility
     * the layout gives them.
     */
    public final void updateButtons() {
        boolean pro = AppUtils.isPremium(this);
        setRowVisible(R.id.transfer_scan_collection_import_button, pro);
        setRowVisible(R.id.transfer_pdf_button, pro);
        setRowVisible(R.id.transfer_restore_button, pro);
        setRowVisible(R.id.transfer_cloud_restore_button, pro);
        setRowVisible(R.id.transfer_cloud_backup_button, pro);
    }

    /**
     * Ids not present in the layout are ignored; hidden buttons use GONE, so they take no space.
     */
    public final void setRowVisible(int buttonId, boolean visible) {
        View button = (View) findViewById(buttonId);
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

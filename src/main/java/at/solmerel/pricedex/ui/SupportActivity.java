/*
 * Support screen that applies the stored language and theme before the activity builds its views,
 * then wires the toolbar, an export menu item, an email card and three buttons to listener
 * objects. Each listener receives this activity plus an integer code that selects its action. The
 * public helpers copy the support address to the clipboard, find the last-modified time of the
 * first usable file in a list, and turn that time into a locale-formatted text, with zero meaning
 * never.
 */
package at.solmerel.pricedex.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.AppUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.ui.listeners.SupportClickListener;
import app.ui.listeners.MenuItemActionListener;

public class SupportActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; null before that and whenever the layout lacks the matching id.
     */
    public MaterialSwitch firstSwitch;
    public MaterialSwitch secondSwitch;
    public MaterialSwitch thirdSwitch;

    @Override
    public final void attachBaseContext(Context base) {
        // The language must be applied to the base context before it is attached, so the
        // activity's resources resolve strings in that language.
        PriceUtils.applyAppLanguage(base);
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme mode is set before super.onCreate so the first inflation already uses it.
        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this));
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_support);

        View root = findViewById(R.id.content_root);
        AppUtils.applyInsetPadding(root);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar, email card and buttons are each null-checked, so a layout that lacks any of
        // them still opens.
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.support_title));
            toolbar.setNavigationOnClickListener(new SupportClickListener(this, 0));

            // Added in code with no item id; clicks go to the listener with code 1.
            MenuItem exportItem = toolbar.getMenu().add(R.string.export_data_menu);
            exportItem.setIcon(R.drawable.ic_share_24);
            exportItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // Codes 0 to 4 on SupportClickListener and 1 on MenuItemActionListener pick which
            // action runs when the view is tapped.
            exportItem.setOnMenuItemClickListener(new MenuItemActionListener(this, 1));
        }

        firstSwitch = findViewById(R.id.switch_first);
        secondSwitch = findViewById(R.id.switch_second);
        thirdSwitch = findViewById(R.id.switch_third);

        View emailCard = findViewById(R.id.card_email);
        if (emailCard != null) {
            emailCard.setOnClickListener(new SupportClickListener(this, 1));
        }

        MaterialButton btnExport = findViewById(R.id.btn_export_studio);
        if (btnExport != null) btnExport.setOnClickListener(new SupportClickListener(this, 2));

        MaterialButton btnSecond = findViewById(R.id.btn_second_action);
        if (btnSecond != null) btnSecond.setOnClickListener(new SupportClickListener(this, 3));

        MaterialButton btnThird = findViewById(R.id.btn_third_action);
        if (btnThird != null) btnThird.setOnClickListener(new SupportClickListener(this, 4));

    }

    /**
     * Reads the address from resources and puts it on the clipboard as plain text. If the
     * clipboard service is unavailable it returns without a toast, so the toast only appears after
     * a real copy.
     */
    public final void copySupportEmail() {
        String email = getString(R.string.support_email_value);
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        ClipData data = ClipData.newPlainText("pricedex_support_mail", email);
        cm.setPrimaryClip(data);
        Toast.makeText(this, getString(R.string.support_email_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks paths in argument order and returns the first positive last-modified time; null or
     * empty paths are skipped, and a missing file reports 0, so it is skipped too. For ("",
     * "/missing", "/data/x") the result is the time of /data/x. Any exception on a path is
     * swallowed, and 0 means no path had a usable time.
     */
    public static long getLastModified(String... paths) {
        for (String p : paths) {
            if (TextUtils.isEmpty(p)) continue;
            try {
                java.io.File f = new java.io.File(p);
                long lm = f.lastModified();
                if (lm > 0) return lm;
            } catch (Throwable ignored) {}
        }
        return 0L;
    }

    /**
     * Zero or negative input, such as the 0 from getLastModified, gives the "never" text.
     * Otherwise it joins the device's date and time formats with a space, and any formatting
     * failure also falls back to "never".
     */
    public final String formatTimestamp(long millis) {
        if (millis <= 0L) return getString(R.string.support_last_updated_never);
        try {
            java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(this);
            java.text.DateFormat tf = android.text.format.DateFormat.getTimeFormat(this);
            return df.format(new java.util.Date(millis)) + " " + tf.format(new java.util.Date(millis));
        } catch (Throwable t) {
            return getString(R.string.support_last_updated_never);
        }
    }
}

package at.solmerel.pricedex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.WhenCompiledRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Settings rows: theme, language, currency and a toggle, as a person taps them. */
@RunWith(WhenCompiledRunner.class)
@WhenCompiledRunner.Needs({"app.ui.listeners.SettingsFragment"})
public class SettingsFragmentTest {
    private AppCompatActivity host;
    private View rows;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = (Fragment) Class.forName("app.ui.listeners.SettingsFragment").getDeclaredConstructor().newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        rows = host.findViewById(R.id.settings_list);
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private SharedPreferences prefs() {
        return host.getSharedPreferences("pricedex_prefs", 0);
    }

    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View view) {
        View v = view;
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing clickable around " + view, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapRow(int titleRes) {
        tap(findText(rows, host.getString(titleRes)));
    }

    private static View latestDialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void themeRowOpensThemeDialogAndStoresAndAppliesTheChoice() {
        tapRow(R.string.settings_theme);
        View dialog = latestDialogView();
        assertNull("theme dialog shows no language", findText(dialog, host.getString(R.string.settings_language_de)));
        tap(findText(dialog, host.getString(R.string.settings_theme_dark)));
        assertEquals("dark", prefs().getString("app_theme", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void languageRowOpensTheLanguageDialog() {
        tapRow(R.string.language);
        View dialog = latestDialogView();
        assertNotNull(findText(dialog, host.getString(R.string.settings_language_de)));
        assertNull("language dialog shows no theme", findText(dialog, host.getString(R.string.settings_theme_dark)));
    }

    @Test
    public void currencyChoiceIsStoredAndShownInTheRow() {
        tapRow(R.string.settings_currency);
        tap(findText(latestDialogView(), host.getString(R.string.currency_usd)));
        assertEquals("usd", prefs().getString("currency_mode", null));
        assertNotNull(findText(rows, host.getString(R.string.currency_usd)));
    }

    @Test
    public void crashReportToggleStoresTheNewState() {
        tapRow(R.string.settings_crash_reports);
        assertFalse(prefs().getBoolean("crash_reports_enabled", true));
    }
}

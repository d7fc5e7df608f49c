/*
 * Builds the shell with onboarding marked done, selects a bottom navigation item and finds the
 * settings_list view, whose rows the tests tap by their title text. tap climbs from a view to its
 * nearest ancestor with a click listener, clicks it and idles the main looper, so a test can point
 * at a label instead of the row container. Dialog contents are searched through the latest
 * dialog's decor view. setUp clears AppCompatDelegate's static list of activity delegates before
 * building the shell, and after each test night mode is reset and the shell is destroyed.
 */
package at.solmerel.pricedex.settings;

import static at.solmerel.pricedex.testing.CollectionFixture.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import at.solmerel.pricedex.R;

import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

/** The shell's Settings tab: theme, language, currency, a toggle and the screen rows, as a person taps them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private AppCompatActivity host;
    private View rows;

    /**
     * Kept as the controller so that tearDown can destroy the activity it built.
     */
    private ActivityController<? extends Activity> shell;

    /** From the launcher activity (onboarding done) to its Settings tab. */
    @Before
    public void setUp() throws Exception {
        // Activities earlier tests left alive would be recreated by a night-mode change.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // sActivityDelegates is a private static field, so it is reached by reflection and cleared
        // on the class itself, with a null receiver.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("pricedex_prefs", 0).edit().putInt("onboarding_version", 1).commit();
        shell = Robolectric.buildActivity(Class.forName("at.solmerel.pricedex.ui.MainShellActivity").asSubclass(Activity.class)).setup();
        host = (AppCompatActivity) shell.get();
        ((BottomNavigationView) host.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.menuNavSearch);
        shadowOf(Looper.getMainLooper()).idle();
        rows = host.findViewById(R.id.settings_list);
    }

    @After
    public void tearDown() {
        // The theme test sets the static default night mode to yes; resetting it keeps that
        // setting from leaking into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        shell.destroy();
    }

    private SharedPreferences prefs() {
        return host.getSharedPreferences("pricedex_prefs", 0);
    }

    static void tap(View view) {
        View v = view;
        // Walks up one parent at a time; a parent that is not a View, such as the view root, ends
        // the climb with null.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing clickable around " + view, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only direct children of the list that have a click listener and contain the title text
     * count. The first match is tapped, and no match fails the test.
     */
    private void tapRow(int titleRes) {
        ViewGroup list = (ViewGroup) rows;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).hasOnClickListeners() && withText(list.getChildAt(i), host.getString(titleRes)) != null) {
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + host.getString(titleRes));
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
        // The dialog is identified as the theme dialog by having no German language entry.
        assertNull("theme dialog shows no language", withText(dialog, host.getString(R.string.settings_language_de)));
        tap(withText(dialog, host.getString(R.string.settings_theme_dark)));
        // Choosing dark stores dark under app_theme and applies MODE_NIGHT_YES at once.
        assertEquals("dark", prefs().getString("app_theme", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void languageRowOpensTheLanguageDialog() {
        tapRow(R.string.language);
        View dialog = latestDialogView();
        assertNotNull(withText(dialog, host.getString(R.string.settings_language_de)));
        assertNull("language dialog shows no theme", withText(dialog, host.getString(R.string.settings_theme_dark)));
    }

    @Test
    public void currencyChoiceIsStoredAndShownInTheRow() {
        tapRow(R.string.settings_currency);
        tap(withText(latestDialogView(), host.getString(R.string.currency_usd)));
        assertEquals("usd", prefs().getString("currency_mode", null));
        // The row itself must then show the chosen currency's label.
        assertNotNull(withText(rows, host.getString(R.string.currency_usd)));
    }

    @Test
    public void rowsOpenTheirScreens() {
        // titles and screens are parallel arrays: the row at index i must start
        // ui.<screens[i]>Activity, so settings_backup starts BackupActivity.
        int[] titles = {R.string.settings_permissions, R.string.settings_account, R.string.account_premium, R.string.settings_backup,
                R.string.settings_faq, R.string.settings_contact, R.string.info_about};
        String[] screens = {"Permissions", "Account", "Premium", "Backup", "Faq", "Support", "About"};
        for (int i = 0; i < titles.length; i++) {
            tapRow(titles[i]);
            // Each tap consumes its own started intent, so the next row's check reads only that
            // row's launch.
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals("at.solmerel.pricedex.ui." + screens[i] + "Activity", started.getComponent().getClassName());
        }
    }

    @Test
    public void crashReportToggleStoresTheNewState() {
        tapRow(R.string.settings_crash_reports);
        // The default read here is true, so the assert passes only if the tap stored false.
        assertFalse(prefs().getBoolean("crash_reports_enabled", true));
    }
}

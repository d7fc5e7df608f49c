/*
 * Four Robolectric tests walk the start path from launcher through onboarding to the shell, its
 * guide, tab switching and the feedback mail. Each test gets its own StubServer and reads or seeds
 * the onboarding state in the "pricedex_prefs" preferences. The helpers start activities and click
 * views, and each one idles the main looper afterwards so posted work settles before the asserts.
 */
package at.solmerel.pricedex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;


import pricedex.stub.StubServer;

/**
 * The start path as the manifest joins it: launcher -> onboarding -> shell with its navigation
 * guide -> tab switch.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * Compared as strings with the class name of a started intent's component.
     */
    static final String SHELL = "at.solmerel.pricedex.ui.MainShellActivity";
    static final String ONBOARDING = "at.solmerel.pricedex.ui.OnboardingActivity";

    private Application app;
    private SharedPreferences prefs;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("pricedex_prefs", 0);
        // A fresh server runs for each test; tearDown guards against null in case start threw
        // before assigning it.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void freshLaunchGoesToOnboarding() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no onboarding_version stored, the launcher finishes itself and starts onboarding
        // instead.
        Activity shell = start(launcher);
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertTrue(shell.isFinishing());
        assertEquals(ONBOARDING, next.getComponent().getClassName());
    }

    @Test
    public void onboardingStoresCurrencyAndVersionAndOpensTheGuide() throws Exception {
        Activity onboarding = start(new Intent().setClassName(app, ONBOARDING));
        // The currency chip is picked before paging, so the final step stores "usd" as
        // currency_mode.
        onboarding.findViewById(R.id.currencyChipUsd).performClick();
        // Three taps move through the pages; the button then reads onb_done, and a fourth tap
        // finishes onboarding.
        for (int page = 0; page < 3; page++) {
            click(onboarding, R.id.secondActionButton);
        }
        assertEquals(app.getString(R.string.onb_done), text(onboarding, R.id.secondActionButton));
        click(onboarding, R.id.secondActionButton);

        assertEquals(1, prefs.getInt("onboarding_version", 0));
        assertEquals("usd", prefs.getString("currency_mode", null));
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(SHELL, next.getComponent().getClassName());
        // This extra asks the shell to open its navigation guide; the test starts the intent
        // itself because Robolectric only records it.
        assertTrue(next.getBooleanExtra("start_navigation_guide", false));

        Activity shell = start(next);
        // The guide opens on its first step, whose headline is the scan welcome title.
        assertEquals(View.VISIBLE, shell.findViewById(R.id.welcomePanel).getVisibility());
        assertEquals(app.getString(R.string.welcome_scan_title), text(shell, R.id.headlineText));
    }

    @Test
    public void guideNextSkipAndTabSwitch() throws Exception {
        // Marking onboarding as done keeps the shell from handing over to onboarding.
        prefs.edit().putInt("onboarding_version", 1).commit();
        Intent intent = new Intent().setClassName(app, SHELL).putExtra("start_navigation_guide", true);
        Activity shell = start(intent);
        BottomNavigationView nav = shell.findViewById(R.id.bottomNav);

        // The primary button moves the guide to the search step, which also selects that bottom
        // navigation item and swaps the fragment in the container.
        click(shell, R.id.primaryButton);
        assertEquals(app.getString(R.string.welcome_search_title), text(shell, R.id.headlineText));
        assertEquals(R.id.menuNavSearch, nav.getSelectedItemId());
        assertEquals("app.ui.listeners.SettingsFragment", tab(shell).getClass().getName());

        // The secondary button closes the guide: the panel is gone and the scan item is selected
        // again.
        click(shell, R.id.secondaryButton);
        assertEquals(View.GONE, shell.findViewById(R.id.welcomePanel).getVisibility());
        assertEquals(R.id.menuNavScan, nav.getSelectedItemId());
        assertEquals("app.ui.listeners.SearchFragment", tab(shell).getClass().getName());

        // Selecting the item programmatically fires the same listener as a tap; the idle lets the
        // fragment transaction finish before the asserts.
        nav.setSelectedItemId(R.id.menuNavCollection);
        shadowOf(getMainLooper()).idle();
        assertEquals("app.ui.listeners.ScanMenuFragment", tab(shell).getClass().getName());
        MaterialToolbar toolbar = shell.findViewById(R.id.mainToolbar);
        assertEquals(app.getString(R.string.collection), toolbar.getTitle().toString());
        // This only proves that some dialog was created after the switch, not that it is still
        // showing.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackWithDiagnosticsCarriesTheDevice() throws Exception {
        prefs.edit().putInt("onboarding_version", 1).commit();
        Activity shell = start(new Intent().setClassName(app, SHELL));
        MaterialToolbar toolbar = shell.findViewById(R.id.mainToolbar);
        // Opens the first toolbar menu item, which this test expects to show the feedback dialog.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_feedback_send_diagnostics).performClick();
        // The started intent carries the mail intent in its EXTRA_INTENT; the test checks that the
        // body names the device's manufacturer and model.
        Intent mail = shadowOf(shell).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Two seconds of virtual time let startup work that was posted with a delay run before the
        // test looks at the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // One second of virtual time lets the click's posted work and short transitions finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment tab(Activity activity) {
        // Returns whatever fragment currently sits in the shell's tab container, or null if none.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.navHostContainer);
    }
}

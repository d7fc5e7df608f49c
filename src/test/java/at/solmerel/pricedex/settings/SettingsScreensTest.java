/*
 * Robolectric tests that open the app's settings screens by class name, drive them through clicks,
 * typed text and lifecycle steps, and check what follows. The checks cover shared preferences,
 * requested permissions, the clipboard, started intents and dialogs. start resolves each screen
 * reflectively under at.solmerel.pricedex.ui and brings it to resumed; idle then runs the
 * main-looper work a click or text change has posted, so it must come before the assertions. The
 * tests share state through the "pricedex_prefs" and "pricedex_entitlement" preference files, and
 * some seed those files before the screen starts.
 */
package at.solmerel.pricedex.settings;

import static at.solmerel.pricedex.testing.CollectionFixture.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.CollectionFixture;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

/** The screens the settings rows open, each driven the way a person uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Runs every task on the main looper that is due at the current clock time; delayed posts stay
     * queued unless the clock is advanced with idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static ActivityController<Activity> start(String name, Intent intent) throws Exception {
        // For example, "FaqActivity" resolves to at.solmerel.pricedex.ui.FaqActivity. The cast is
        // unchecked, so a class that is not an Activity fails only when it is built.
        Class<Activity> type = (Class<Activity>) Class.forName("at.solmerel.pricedex.ui." + name);
        // setup() takes the activity through create, start and resume; the intent variant lets a
        // test pass extras such as "section".
        return (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent)).setup();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean premium(Context context) {
        // A missing key counts as not premium; mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("pricedex_entitlement", 0).getBoolean("premium_enabled", false);
    }

    @Test
    public void cameraRowRequestsThePermissionAndShowsTheGrant() throws Exception {
        ActivityController<Activity> controller = start("PermissionsActivity", null);
        Activity activity = controller.get();
        View row = activity.findViewById(R.id.rowCameraPermission);
        // The row must read "not granted" before anything is granted.
        assertEquals(activity.getString(R.string.status_not_granted), ((TextView) row.findViewById(R.id.permStatus)).getText().toString());
        row.findViewById(R.id.permActionButton).performClick();
        // Only CAMERA may be requested, as a one-element array.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The grant is applied at application level, with no permission result delivered to the
        // activity, so the screen can only notice it by checking again on resume.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        // The row is looked up again after resume rather than reused, so the test holds even if
        // resume rebuilds the rows.
        row = activity.findViewById(R.id.rowCameraPermission);
        assertEquals(activity.getString(R.string.status_granted), ((TextView) row.findViewById(R.id.permStatus)).getText().toString());
    }

    @Test
    public void resetToGuestLeavesTheGuestCollection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the store and the screen both see "alice" as the
        // signed-in user.
        context.getSharedPreferences("pricedex_prefs", 0).edit().putString("auth_user_id", "alice").commit();
        // Adds one copy of base1-4 through the real store, with the fixture's fixed "en", "NM",
        // "normal".
        CollectionFixture.addOwned(context, "alice", CollectionFixture.card("base1-4", "Charizard", "Base"), 1);
        List<?> before = (List<?>) CollectionFixture.call("listAll", new Class<?>[]{Context.class, String.class}, context, "alice");
        assertEquals(1, before.size());

        Activity activity = start("AccountActivity", null).get();
        // Clicking the third account row must switch to the guest; idle lets any posted work
        // finish first.
        activity.findViewById(R.id.account_third_row).performClick();
        idle();
        assertEquals("guest", context.getSharedPreferences("pricedex_prefs", 0).getString("auth_user_id", null));
        List<?> after = (List<?>) CollectionFixture.call("listAll", new Class<?>[]{Context.class, String.class}, context, "guest");
        // The guest's list is empty, so alice's card does not carry over to the guest.
        assertTrue(after.isEmpty());
    }

    @Test
    public void faqSearchListsOnlyAnswersHoldingTheWord() throws Exception {
        Activity activity = start("FaqActivity", null).get();
        ((TextView) activity.findViewById(R.id.search_field)).setText("camera");
        idle();
        RecyclerView list = activity.findViewById(R.id.list);
        // Reads the adapter's public items field; entries of kind 1 count as questions, and other
        // kinds are skipped.
        List<?> items = (List<?>) CollectionFixture.get(list.getAdapter(), "items");
        int questions = 0;
        for (Object entry : items) {
            if ((Integer) CollectionFixture.get(entry, "kind") == 1) {
                questions++;
                String text = CollectionFixture.get(entry, "question") + "\n" + CollectionFixture.get(entry, "answer");
                // Lower-casing with Locale.ROOT keeps the match independent of the device locale;
                // the message shows the failing text.
                assertTrue(text, text.toLowerCase(Locale.ROOT).contains("camera"));
            }
        }
        // Without this, an empty result would pass the loop vacuously.
        assertTrue(questions > 0);
        ((TextView) activity.findViewById(R.id.search_field)).setText("zzzz");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionCopiesAValueAndOffersNoUpdate() throws Exception {
        Intent intent = new Intent().putExtra("section", "app");
        intent.setClassName(RuntimeEnvironment.getApplication(), "at.solmerel.pricedex.ui.AboutActivity");
        Activity activity = start("AboutActivity", intent).get();
        View rows = activity.findViewById(R.id.settings_sections_container);
        // The row is the label's grandparent (label, then its container, then the row); a missing
        // label makes withText return null and this line throw.
        View versionRow = (View) withText(rows, activity.getString(R.string.about_version)).getParent().getParent();
        // The expected version text is fixed here, so it must match the build's version string.
        assertNotNull(withText(versionRow, "1.1.0 (110)"));
        View packageRow = (View) withText(rows, activity.getString(R.string.about_package_name)).getParent().getParent();
        packageRow.findViewById(R.id.about_item_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.getPackageName(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        withText(rows, activity.getString(R.string.about_website)).performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        assertEquals(activity.getString(R.string.about_value_website_url), shadowOf(activity).getNextStartedActivity().getDataString());
        // Not installed by the store: the resume check offers nothing.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shellResumeOnAStoreInstallWithoutPlayOffersNoUpdate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Records the Play Store package as both the initiating and the installing source.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        // Seeds the onboarding version and the version-notice token, so no other screen or notice
        // can account for a dialog.
        app.getSharedPreferences("pricedex_prefs", 0).edit().putInt("onboarding_version", 1)
                .putString("version_notice_shown_token_v2", "seen").commit();
        ActivityController<Activity> shell = start("MainShellActivity", null);
        shell.pause().resume();
        // Advances the main looper five seconds, so delayed resume checks also run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shell.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // No view under the content root may carry the update-install label.
        assertNull(withText(shell.get().findViewById(android.R.id.content), app.getString(R.string.update_install_action)));
    }

    @Test
    public void supportMailCarriesSubjectAndVersion() throws Exception {
        Activity activity = start("SupportActivity", null).get();
        activity.findViewById(R.id.btn_second_action).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The mail intent is wrapped as EXTRA_INTENT inside the chooser, so its extras are read
        // from the inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.support_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{activity.getString(R.string.about_contact_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body must contain the same fixed version text as the About screen.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("1.1.0 (110)"));
    }

    @Test
    public void premiumFindsNoStoreAndStaysUnpaid() throws Exception {
        Activity activity = start("PremiumActivity", null).get();
        idle();
        assertFalse(premium(activity));
        assertEquals(activity.getString(R.string.premium_status_inactive), text(activity, R.id.tvPremiumStatus));
        // With no billing store reachable, the monthly purchase button stays disabled.
        assertFalse(activity.findViewById(R.id.btnMonthly).isEnabled());
        activity.findViewById(R.id.btnManageSubscriptions).performClick();
        idle();
        // Tapping manage subscriptions must not flip the entitlement flag.
        assertFalse(premium(activity));

        // A paid entitlement, set here by the test, shows as active.
        activity.getSharedPreferences("pricedex_entitlement", 0).edit().putBoolean("premium_enabled", true).commit();
        // getMethod finds only public methods, so updateUi must stay public for this reflective
        // refresh to work.
        activity.getClass().getMethod("updateUi").invoke(activity);
        assertEquals(activity.getString(R.string.premium_status_active), text(activity, R.id.tvPremiumStatus));
    }
}

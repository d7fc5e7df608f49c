/*
 * Robolectric test for the shell's Collection tab. It sets onboarding_version to 1 in
 * pricedex_prefs, starts the shell by class name and switches to the Collection tab. Each row is
 * then clicked by raw view id, and the test checks which activity class starts. One last row must
 * start nothing and show a dialog. A StubServer runs for the test's lifetime.
 */
package at.solmerel.pricedex.collection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import at.solmerel.pricedex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import pricedex.stub.StubServer;

/** The shell's Collection tab: each row opens its collection screen; the Pokédex needs Premium. */
@RunWith(RobolectricTestRunner.class)
public class CollectionHubTest {
    static final String SHELL = "at.solmerel.pricedex.ui.MainShellActivity";
    /**
     * Started in a field initializer, so JUnit's new instance per test method starts a fresh
     * server each time.
     */
    private final StubServer server = StubServer.start();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void collectionTabRowsOpenTheirScreensAndPokedexIsGated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is stored before the shell is built on the
        // next line.
        app.getSharedPreferences("pricedex_prefs", 0).edit().putInt("onboarding_version", 1).commit();
        Intent launch = new Intent().setClassName(app, SHELL);
        Activity shell = Robolectric.buildActivity(Class.forName(SHELL).asSubclass(Activity.class), launch).setup().get();
        // Advancing the looper clock a full second lets delayed UI work from the launch and the
        // tab switch finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shell.findViewById(R.id.menuNavCollection).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The tab's keys link must mention 250.
        assertTrue(((TextView) shell.findViewById(R.id.keysTextLink)).getText().toString().contains("250"));
        // Parallel arrays: clicking the view with rows[i] must start the activity named from
        // screens[i] plus "Activity" in the ui package.
        int[] rows = {2131296892, 2131296899, 2131296901, 2131296900, 2131296898, 2131296894, 2131296893, 2131296896, 2131296895};
        String[] screens = {"BinderList", "CollectionStatistics", "CollectionWorth", "CollectionTimeline", "RecentCards",
                "Favorites", "Bookmarks", "OwnedCards", "Collection"};
        for (int i = 0; i < rows.length; i++) {
            shell.findViewById(rows[i]).performClick();
            Intent opened = shadowOf(shell).getNextStartedActivity();
            assertEquals("at.solmerel.pricedex.ui." + screens[i] + "Activity", opened.getComponent().getClassName());
            // Index 4 is the RecentCards row, the only one whose intent is checked for the "limit"
            // extra of 250.
            if (i == 4) assertEquals(250, opened.getIntExtra("limit", 0));
        }

        // This view id is not in the rows array; clicking it must start no activity and show a
        // dialog whose message is the feature-disabled title string.
        shell.findViewById(2131296897).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(shell).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(shell.getString(R.string.error_feature_disabled_title), message.getText().toString());
    }
}

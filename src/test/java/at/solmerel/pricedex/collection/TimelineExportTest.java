/*
 * Tests the timeline export from the toolbar of the collection timeline screen. A StubServer runs
 * for each test, and the collection holds one card with two copies. The test fires the export
 * action, polls until a chooser is started, then checks the wrapped send intent and the text file
 * written under the cache directory.
 */
package at.solmerel.pricedex.collection;

import static android.os.Looper.getMainLooper;
import static at.solmerel.pricedex.testing.CollectionFixture.addOwned;
import static at.solmerel.pricedex.testing.CollectionFixture.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.CollectionFixture;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import pricedex.stub.StubServer;

/** Collection timeline: the toolbar action shares the timeline as a text file. */
@RunWith(RobolectricTestRunner.class)
public class TimelineExportTest {
    static final String TIMELINE = "at.solmerel.pricedex.ui.CollectionTimelineActivity";

    private StubServer server;

    /**
     * The collection is reset and filled before the activity is built in the test, so the timeline
     * sees only this card.
     */
    @Before
    public void collection() throws Exception {
        server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        CollectionFixture.reset(context);
        addOwned(context, "guest", card("base1-58", "Pikachu", "Base Set"), 2);
    }

    /**
     * Stops the server even when the test fails, so the next test can start its own.
     */
    @After
    public void stop() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void exportSharesTheCardsAsText() throws Exception {
        Activity timeline = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(TIMELINE)).setup().get();
        Toolbar toolbar = timeline.findViewById(R.id.toolbar);
        // Acts on menu item id 0, so the export item must keep that id.
        toolbar.getMenu().performIdentifierAction(0, 0);

        Intent chooser = null;
        // Polls up to 250 times 20 ms, about five seconds, because the chooser only starts after
        // several looper turns. The loop ends as soon as one is found.
        for (int i = 0; i < 250 && (chooser = shadowOf(timeline).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The file is read from exports/collection_timeline.txt under the activity's cache dir,
        // the path the export must keep writing to.
        String text = new String(Files.readAllBytes(new File(timeline.getCacheDir(), "exports/collection_timeline.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith(timeline.getString(R.string.collection_timeline_export_title) + "\n"));
        // One line per card: name, set and number 58, then the 2 copies added in setup, ending in
        // a newline.
        assertTrue(text, text.contains("- Pikachu \u00b7 Base Set #58 \u00d72\n"));
    }
}

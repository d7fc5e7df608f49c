/*
 * Starts the app against a stub server as a returning user, then polls until background startup
 * work has stored a set list and SetsRepository has finished loading. The test waits for three
 * conditions together: a "list_" preference holding more than an empty array, a non-null
 * repository language, and loading set to false. It then checks that one of the cached sets was
 * requested under the API path for the key's language, and that the repository can name that set.
 * The repository's state is read through public fields and methods found by reflection.
 */
package at.solmerel.pricedex.upkeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;


import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import pricedex.stub.StubServer;

/**
 * Once the app has started and the shell is up, the background upkeep has fetched the
 * card API's set list into the set cache and the set names into SetsRepository.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpUpkeepTest {
    static final String APP = "at.solmerel.pricedex.PriceDexApp";
    static final String SHELL = "at.solmerel.pricedex.ui.MainShellActivity";
    static final String REPO = "at.solmerel.pricedex.util.SetsRepository";

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shellStartFillsSetListAndNameCaches() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric created the app's own Application class, so its startup code
        // has run.
        assertEquals(APP, app.getClass().getName());
        // A returning user: onboarding is done, so the shell stays and posts its upkeep.
        app.getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE).edit().putInt("onboarding_version", 1).commit();
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(SHELL)).setup();

        SharedPreferences sets = app.getSharedPreferences("sets_cache", Context.MODE_PRIVATE);
        Object repo = Class.forName(REPO).getMethod("getInstance").invoke(null);
        // The main looper is idled inside waitFor, so posted results can land while this polls.
        waitFor(() -> listKey(sets) != null && repoField(repo, "language") != null
                && !(Boolean) repoField(repo, "loading"));

        String key = listKey(sets);
        JsonArray list = JsonParser.parseString(sets.getString(key, "[]")).getAsJsonArray();
        JsonObject served = null;
        for (JsonElement e : list) {
            // Any set other than me06 is the one checked; the first such entry is taken.
            if (!"me06".equals(e.getAsJsonObject().get("id").getAsString())) {
                served = e.getAsJsonObject();
                break;
            }
        }
        assertTrue("the stand-in's sets are cached under " + key, served != null);
        // For example, the key "list_de" gives the language "de".
        String lang = key.substring("list_".length());
        // Request paths begin with the host as their first segment, for example
        // "/api.tcgdex.net/v2/de/sets".
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api.tcgdex.net/v2/" + lang + "/sets")));
        assertFalse(served.get("name").getAsString().isEmpty());
        String name = (String) repo.getClass().getMethod("getSetName", String.class)
                .invoke(repo, served.get("id").getAsString());
        assertFalse("SetsRepository knows the set names", name == null || name.isEmpty());
    }

    private static String listKey(SharedPreferences prefs) {
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // Requiring more than two characters skips "[]" and shorter values; if several keys
            // qualify, whichever the map yields first wins.
            if (e.getKey().startsWith("list_") && e.getValue() instanceof String && ((String) e.getValue()).length() > 2) {
                return e.getKey();
            }
        }
        return null;
    }

    private static Object repoField(Object repo, String field) {
        try {
            return repo.getClass().getField(field).get(repo);
        } catch (ReflectiveOperationException e) {
            // Checked reflection failures are wrapped here so the lambda passed to waitFor, which
            // cannot throw them, can still fail the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Gives up after 20 seconds of wall time, throwing AssertionError("timed out").
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock forward 100 ms so delayed posts run. The 25 ms
            // sleep then gives background threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}

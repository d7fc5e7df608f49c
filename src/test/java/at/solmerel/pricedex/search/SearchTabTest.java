/*
 * Before each test, opens the shell with onboarding marked done, taps the Search navigation item
 * and waits for its input, with the StubServer behind every lookup. Tests type into the input and
 * read results through names, which collects the card name text of each laid-out row; this is why
 * the class asks for a tall screen. The static helpers idle and waitFor advance the Robolectric
 * main looper and poll a condition, and the scan and browse tests use them too. Views are looked
 * up both by raw resource id constants and by R fields.
 */
package at.solmerel.pricedex.search;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.testing.CollectionFixture;

import com.google.android.material.card.MaterialCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pricedex.stub.StubServer;

/** The Search tab, reached from the shell's bottom navigation, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough that every result row is laid out
public class SearchTabTest {
    static final int NAV_SEARCH = 2131296760; // the default tab, titled "Search"
    /**
     * Raw resource ids used as they stand; they have to equal the generated R values of the build
     * under test, or findViewById finds nothing.
     */
    static final int INPUT = 2131296599;
    static final int RESULTS = 2131296917;
    static final int SET_CHIP = 2131296465;
    static final int SORT_CHIP = 2131296504;

    StubServer server;
    Activity shell;

    @Before
    public void openSearchTab() throws Exception {
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CollectionFixture.reset(app);
        app.getSharedPreferences("pricedex_prefs", 0).edit().putInt("onboarding_version", 1).commit();
        Intent intent = new Intent().setClassName(app, "at.solmerel.pricedex.ui.MainShellActivity");
        shell = Robolectric.buildActivity(Class.forName("at.solmerel.pricedex.ui.MainShellActivity").asSubclass(Activity.class), intent)
                .setup().get();
        // A full second of looper time for the shell's startup work before the tab is tapped.
        idle(1000);
        shell.findViewById(NAV_SEARCH).performClick();
        idle(200);
        waitFor(() -> shell.findViewById(INPUT) != null);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        CollectionFixture.reset(shell); // the store's static cache would carry the 250 favourites into later tests
    }

    @Test
    public void typingANameListsTheMatchingCardsAndAnEmptyFieldGoesBackToDiscovery() {
        ((EditText) shell.findViewById(INPUT)).setText("Pikachu");
        // Three Pikachu prints come back, and their names are compared row by row.
        waitFor(() -> names().size() == 3);
        assertEquals(List.of("Pikachu", "Pikachu", "Pikachu"), names());
        results().getChildAt(0).performClick();
        Intent details = shadowOf(shell).getNextStartedActivity();
        assertEquals("at.solmerel.pricedex.ui.CardDetailsActivity", details.getComponent().getClassName());
        // Which print sits in row 0 is not fixed, so the id is only checked against the three
        // known Pikachu ids.
        assertTrue(List.of("sv03.5-025", "swsh12-049", "base1-58").contains(details.getStringExtra("EXTRA_CARD_ID")));

        ((EditText) shell.findViewById(INPUT)).setText("");
        // Clearing the field must bring back other cards; any name other than Pikachu is enough to
        // show the discovery list has returned.
        waitFor(() -> names().stream().anyMatch(n -> !n.equals("Pikachu")));
    }

    @Test
    public void aSetFilterSortsByNumberAndTheSortChoiceIsSaved() {
        shell.findViewById(SET_CHIP).performClick();
        idle(200);
        RecyclerView sets = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(at.solmerel.pricedex.R.id.set_select_list);
        // Stays -1 when no laid-out row shows the code BASE1; when several rows match, the loop
        // keeps the last one.
        int baseSet = -1;
        for (int i = 0; i < sets.getChildCount(); i++) {
            TextView code = sets.getChildAt(i).findViewById(at.solmerel.pricedex.R.id.set_code);
            if ("BASE1".contentEquals(code.getText())) baseSet = i;
        }
        sets.getChildAt(baseSet).performClick();
        waitFor(() -> names().size() == 3);
        // With base1-58 Pikachu, base1-44 Bulbasaur and base1-4 Charizard, this order runs from
        // the highest number down: 58, 44, 4.
        assertEquals(List.of("Pikachu", "Bulbasaur", "Charizard"), names());

        shell.findViewById(SORT_CHIP).performClick();
        idle(200);
        List<View> options = new ArrayList<>();
        // The sort options are the MaterialCardView rows of the dialog. Option 0 stores mode 2,
        // and the list then runs 4, 44, 58.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), options);
        options.get(0).performClick();
        idle(200);
        assertEquals(2, shell.getSharedPreferences("pricedex_prefs", 0).getInt("main_search_sort_mode", -1));
        waitFor(() -> names().get(0).equals("Charizard"));
        assertEquals(List.of("Charizard", "Bulbasaur", "Pikachu"), names());
    }

    @Test
    public void aFreeUserAtTheFavouritesCapGetsTheLimitDialog() throws Exception {
        // Fills the guest user's favourites to 250 directly in the store; the limit message is
        // then expected to name that count.
        for (int i = 0; i < 250; i++) {
            CollectionFixture.toggle("addFavorite", shell, "guest", CollectionFixture.card("fav1-" + i, "Card " + i, "Fav"));
        }
        ((EditText) shell.findViewById(INPUT)).setText("Pikachu");
        waitFor(() -> names().size() == 3);
        // A long press opens a sheet, and clicking the view with this raw id inside it must open a
        // second dialog.
        results().getChildAt(0).performLongClick();
        idle(200);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(2131296400).performClick();
        idle(200);
        Dialog limit = ShadowDialog.getLatestDialog();
        // Identity check: the latest dialog must be a new one and must still be showing.
        assertTrue(limit != sheet && limit.isShowing());
        assertNotNull(limit.findViewById(android.R.id.message));
        assertTrue(((TextView) limit.findViewById(android.R.id.message)).getText().toString().contains("250"));
    }

    RecyclerView results() {
        return shell.findViewById(RESULTS);
    }

    /**
     * Only laid-out rows count, so the h1200dp qualifier decides how many names can be seen; rows
     * without a card_item_name view are skipped.
     */
    List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView list = results();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(at.solmerel.pricedex.R.id.card_item_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Depth first: a card view is added and then still descended into, so nested card views come
     * after their parent.
     */
    static void collect(View view, List<View> out) {
        if (view instanceof MaterialCardView) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Advances the main looper's clock by ms, running posted and delayed work that falls due in
     * that span.
     */
    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 200 times, each round giving 50 ms of looper time and 20 ms of real sleep so
     * that background threads can post their results. That is at most 10 s of looper time and
     * about 4 s of wall time before the final assert fails with condition not reached; an
     * interrupt is rethrown unchecked.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}

/*
 * Robolectric tests for two list screens fed by one stored collection. Before each test, the
 * collection is reset and three cards are stored as owned by "guest": two copies of Base Set
 * Pikachu, one Bulbasaur and one Pikachu from 151. Two favourites are added, the owned 151 Pikachu
 * and a Lugia V that is not owned. The by-sets test checks owned/total text and progress per set,
 * then that a set row opens its checklist. The favourites test covers the export refusal, the
 * export behind the premium flag and the set and owned filters.
 */
package at.solmerel.pricedex.collection;

import static android.os.Looper.getMainLooper;
import static at.solmerel.pricedex.testing.CollectionFixture.addOwned;
import static at.solmerel.pricedex.testing.CollectionFixture.card;
import static at.solmerel.pricedex.testing.CollectionFixture.toggle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.search.SearchTabTest;
import at.solmerel.pricedex.testing.CollectionFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import pricedex.stub.StubServer;

/** Collection by sets (owned/total per set) and the favourites list, on a stored collection. */
@RunWith(RobolectricTestRunner.class)
public class CollectionListsTest {
    static final String BY_SETS = "at.solmerel.pricedex.ui.CollectionActivity";
    static final String FAVORITES = "at.solmerel.pricedex.ui.FavoritesActivity";

    private StubServer server;

    @Before
    public void collection() throws Exception {
        // A StubServer runs for each test; set names and totals such as 102 or 245 are whatever
        // the screens get back.
        server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        CollectionFixture.reset(context);
        addOwned(context, "guest", card("base1-58", "Pikachu", "Base Set"), 2);
        addOwned(context, "guest", card("base1-44", "Bulbasaur", "Base Set"), 1);
        addOwned(context, "guest", card("sv03.5-025", "Pikachu", "151"), 1);
        toggle("addFavorite", context, "guest", card("sv03.5-025", "Pikachu", "151"));
        toggle("addFavorite", context, "guest", card("swsh12-138", "Lugia V", "Silver Tempest"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Launches by class name with no intent extras.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(String name) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
    }

    /**
     * RecyclerView creates child rows only when laid out, so every lookup measures and lays it out
     * at 1080 × 4000 first. The result is null if no row with that set title exists yet.
     */
    private static View rowOf(RecyclerView list, String setName) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (setName.equals(((TextView) row.findViewById(R.id.set_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Null when the set's row is not present, which the polling loop below uses as its "not loaded
     * yet" signal.
     */
    private static String countOf(RecyclerView list, String setName) {
        View row = rowOf(list, setName);
        return row == null ? null : ((TextView) row.findViewById(R.id.set_number)).getText().toString();
    }

    @Test
    public void bySetsShowsOwnedOfTotalForEachSetAndOpensItsChecklist() throws Exception {
        Activity bySets = start(BY_SETS);
        RecyclerView list = bySets.findViewById(R.id.rv_collection_main);
        // Silver Tempest has only a favourite and no owned card; the loop waits for it, then
        // checks that it is still listed, with 0 owned.
        for (int i = 0; i < 250 && countOf(list, "Silver Tempest") == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Owned counts distinct cards, not copies: two Pikachu copies plus one Bulbasaur are three
        // copies but two cards, so Base Set reads "2 / 102".
        assertEquals("2 / 102", countOf(list, "Base Set"));
        assertEquals("1 / 207", countOf(list, "151"));
        assertEquals("0 / 245", countOf(list, "Silver Tempest"));
        // The progress bar mirrors the text: its max is the set total and its progress the owned
        // count.
        ProgressBar baseSet = rowOf(list, "Base Set").findViewById(R.id.set_progress);
        assertEquals(102, baseSet.getMax());
        assertEquals(2, baseSet.getProgress());

        rowOf(list, "Base Set").performClick();
        Intent checklist = shadowOf(bySets).getNextStartedActivity();
        assertEquals(SetChecklistTest.CHECKLIST, checklist.getComponent().getClassName());
        // The checklist is told which set to show through EXTRA_SET_ID, here "base1".
        assertEquals("base1", checklist.getStringExtra("EXTRA_SET_ID"));
    }

    @Test
    public void favouritesListShowsTheFavouritedCardsAndExportsThemWithPremium() throws Exception {
        Activity favorites = start(FAVORITES);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = favorites.findViewById(R.id.cardlist_list);
        // Both favourites are listed, including Lugia V, which is not owned.
        assertEquals(2, list.getAdapter().getItemCount());

        Menu menu = ((MaterialToolbar) favorites.findViewById(R.id.cardlist_toolbar)).getMenu();
        // The first toolbar item starts the export; with no premium flag stored, it only shows the
        // premium-only message.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        shadowOf(getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(favorites.getString(R.string.export_premium_only), message.getText().toString());

        // Setting premium_enabled in the entitlement prefs is all that unlocks export; commit()
        // writes it at once.
        favorites.getSharedPreferences("pricedex_entitlement", Context.MODE_PRIVATE).edit().putBoolean("premium_enabled", true).commit();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(2131296395).performClick();
        Intent share = null;
        // The CSV is written in the background, so the loop keeps idling until a chooser intent
        // appears.
        for (int i = 0; i < 250 && (share = shadowOf(favorites).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        List<String> rows = Files.readAllLines(new File(favorites.getCacheDir(), "exports/pricedex_favorites.csv").toPath());
        // Two favourites give three lines in the exported file.
        assertEquals(3, rows.size());

        favorites.findViewById(R.id.cardlist_chip_set).performClick();
        // Picking the 151 set leaves only the 151 Pikachu.
        CollectionFixture.pickOption("151");
        SearchTabTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        favorites.findViewById(R.id.cardlist_chip_set).performClick();
        CollectionFixture.pickOption("Silver Tempest");
        // Switching the set to Silver Tempest and turning on the owned chip leaves nothing,
        // because Lugia V is not owned, so the empty text appears.
        favorites.findViewById(R.id.cardlist_chip_owned).performClick();
        SearchTabTest.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        TextView empty = favorites.findViewById(R.id.cardlist_empty);
        assertEquals(favorites.getString(R.string.empty_favorites), empty.getText().toString());
    }
}

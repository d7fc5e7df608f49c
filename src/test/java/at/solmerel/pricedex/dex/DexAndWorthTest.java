/*
 * Tests the Pokédex progress, the variants dex and the collection worth screen on a stored
 * collection with Premium turned on. Setup starts a StubServer, resets the collection, sets the
 * premium flag and adds three cards. The helpers lay a RecyclerView out at a fixed size and
 * flatten each visible row's texts into one string, so tests can search rows by text. await polls
 * the looper until a condition holds but does not fail by itself; each test asserts afterwards.
 */
package at.solmerel.pricedex.dex;

import static android.os.Looper.getMainLooper;
import static at.solmerel.pricedex.testing.CollectionFixture.addOwned;
import static at.solmerel.pricedex.testing.CollectionFixture.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.CollectionFixture;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import pricedex.stub.StubServer;

/** Pokédex progress, the variants dex and the collection worth, reached with Premium on a stored collection. */
@RunWith(RobolectricTestRunner.class)
public class DexAndWorthTest {
    static final String POKEDEX = "at.solmerel.pricedex.ui.PokedexActivity";
    static final String VARIANTS = "at.solmerel.pricedex.ui.VariantsDexActivity";
    static final String WORTH = "at.solmerel.pricedex.ui.CollectionWorthActivity";

    private StubServer server;
    private Context context;

    @Before
    public void collection() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        CollectionFixture.reset(context);
        // commit writes synchronously, so the flag is stored before any activity reads it.
        context.getSharedPreferences("pricedex_entitlement", Context.MODE_PRIVATE).edit().putBoolean("premium_enabled", true).commit();
        addOwned(context, "guest", card("base1-58", "Pikachu", "Base Set"), 2);
        addOwned(context, "guest", card("base1-44", "Bulbasaur", "Base Set"), 1);
        // Pikachu and Bulbasaur are in the first region, Sprigatito in the latest, giving regions
        // with 2, 1 and 0 owned species.
        addOwned(context, "guest", card("sv01-001", "Sprigatito", "Scarlet & Violet"), 1);
    }

    @After
    public void stop() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static AppCompatActivity start(String name) throws Exception {
        return Robolectric.buildActivity((Class<? extends AppCompatActivity>) Class.forName(name)).setup().get();
    }

    /**
     * Up to 1500 turns of 20 ms, about 30 seconds; callers assert after it returns.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The texts of the list rows on screen, one string per row. */
    private static List<String> rows(RecyclerView list) {
        // Exact width 1080 with an unspecified height, then layout into 1080 x 4000. The
        // RecyclerView only creates child views for rows that fit in that box, so later rows are
        // not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getChildAt(i), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first and appends every TextView's text, subclasses such as Button
     * included, each followed by '|'.
     */
    private static void texts(View view, StringBuilder sb) {
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /**
     * Lays the list out again on each call, so it sees rows added since the last check.
     */
    private static boolean anyRow(RecyclerView list, String text) {
        for (String row : rows(list)) if (row.contains(text)) return true;
        return false;
    }

    @Test
    public void pokedexCountsOwnedSpeciesPerGenerationAndOpensARegion() throws Exception {
        AppCompatActivity dex = start(POKEDEX);
        RecyclerView list = dex.findViewById(R.id.recyclerView);
        // Pikachu's two copies count as one species, so Kanto shows 2, not 3.
        await(() -> anyRow(list, "Kanto: 2 of 151"));
        assertTrue(rows(list).toString(), anyRow(list, "Kanto: 2 of 151"));
        assertTrue(anyRow(list, "Paldea: 1 of 120"));
        assertTrue(anyRow(list, "Johto: 0 of 100"));

        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder sb = new StringBuilder();
            texts(row, sb);
            // Every row is scanned; the click goes to the card_root of the row whose text holds
            // "Kanto:".
            if (sb.toString().contains("Kanto:")) row.findViewById(R.id.card_root).performClick();
        }
        shadowOf(getMainLooper()).idle();
        assertEquals("Kanto", ((MaterialToolbar) dex.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(151, list.getAdapter().getItemCount());
        // The "|" after each text keeps "#001" from matching the start of a longer number.
        assertTrue(rows(list).get(0).contains("Bulbasaur|") && rows(list).get(0).contains("#001|"));

        // A species opens all its cards.
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        android.content.Intent browse = shadowOf(dex).getNextStartedActivity();
        assertEquals("at.solmerel.pricedex.ui.BrowseCardsActivity", browse.getComponent().getClassName());
        assertEquals("pokemon_exact", browse.getStringExtra("EXTRA_MODE"));
        // The first species opens the browse screen in exact-Pokémon mode with dex id 1.
        assertEquals(1, browse.getIntExtra("EXTRA_DEX_ID", 0));

        dex.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Back returns to the region list instead of closing the activity.
        assertTrue(anyRow(list, "Kanto: 2 of 151"));
    }

    @Test
    public void variantsDexOpensATypeAndCountsItsCardsOnTheCardApi() throws Exception {
        AppCompatActivity variants = start(VARIANTS);
        RecyclerView list = variants.findViewById(R.id.variants_list);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());

        // Lays the list out first so getChildAt(1) exists; the second row is the Mega type.
        rows(list);
        list.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Mega", ((MaterialToolbar) variants.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(list.getAdapter().getItemCount() > 10);

        // The stand-in card API has no Mega cards, so each form is counted at zero and stored.
        await(() -> anyRow(list, "no cards"));
        assertTrue(rows(list).toString(), rows(list).get(0).contains("no cards"));
        boolean stored = false;
        for (String key : context.getSharedPreferences("variant_card_counts", Context.MODE_PRIVATE).getAll().keySet()) {
            // Any key in the store with the counts_v2_ prefix and the |mega suffix counts; one
            // match is enough.
            stored |= key.startsWith("counts_v2_") && key.endsWith("|mega");
        }
        assertTrue(stored);
    }

    @Test
    public void worthFetchesMissingPricesAndTotalsOwnedCopies() throws Exception {
        Activity worth = start(WORTH);
        TextView total = worth.findViewById(R.id.total_value);
        // Pikachu 2 × 6.60 + Bulbasaur 3.40 + Sprigatito 0.11 (Cardmarket trend, EUR)
        await(() -> total.getText().toString().contains("16.71"));
        assertTrue(total.getText().toString(), total.getText().toString().contains("16.71"));
        // The change against the 7-day averages of the same cards.
        assertTrue(((TextView) worth.findViewById(R.id.collection_value)).getText().toString().startsWith("\u2212€0.26 (\u22121.5%)"));
        RecyclerView list = worth.findViewById(R.id.worth_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Pikachu, at 13.20 the largest value, is expected in the first row.
        assertTrue(rows(list).get(0).contains("Pikachu"));
        assertEquals(View.GONE, worth.findViewById(R.id.progress_bar).getVisibility());
    }
}

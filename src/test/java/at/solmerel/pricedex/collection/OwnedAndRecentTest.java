/*
 * Robolectric tests for the owned-cards and recently-added screens on one stored collection.
 * Before each test, the collection is reset and three cards are added as owned by "guest": Base
 * Set Pikachu twice, Bulbasaur and the 151 Pikachu. The owned screen is checked for name search,
 * the set chip and long-press removal of a copy. The recent screen is checked for newest-first
 * order.
 */
package at.solmerel.pricedex.collection;

import static android.os.Looper.getMainLooper;
import static at.solmerel.pricedex.testing.CollectionFixture.addOwned;
import static at.solmerel.pricedex.testing.CollectionFixture.card;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.CollectionFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

/** Owned cards (search, long-press removal) and recently added (newest first) on a stored collection. */
@RunWith(RobolectricTestRunner.class)
public class OwnedAndRecentTest {
    static final String OWNED = "at.solmerel.pricedex.ui.OwnedCardsActivity";
    static final String RECENT = "at.solmerel.pricedex.ui.RecentCardsActivity";

    private Context context;

    @Before
    public void collection() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CollectionFixture.reset(context);
        addOwned(context, "guest", card("base1-58", "Pikachu", "Base Set"), 2);
        // The short sleeps keep the three adds apart in time, so the newest-first order checked
        // later has distinct times to sort by.
        Thread.sleep(5);
        addOwned(context, "guest", card("base1-44", "Bulbasaur", "Base Set"), 1);
        Thread.sleep(5);
        addOwned(context, "guest", card("sv03.5-025", "Pikachu", "151"), 1);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(String name, Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // One looper idle lets the first load post before the test reads the adapter.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Lets the list differ's background diff and the main looper finish. */
    private static void settle(RecyclerView list, int expected) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != expected; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Forces a layout so that getChildAt returns row views.
     */
    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void ownedCardsFilterByNameAndLongPressTakesACopyOff() throws Exception {
        Activity owned = start(OWNED, new Intent());
        RecyclerView list = owned.findViewById(R.id.rvCollection);
        // Three distinct cards are listed, even though Pikachu from Base Set has two copies.
        assertEquals(3, list.getAdapter().getItemCount());

        ((EditText) owned.findViewById(R.id.searchInput)).setText("pika");
        // "pika" matches both Pikachus, so the search ignores case.
        settle(list, 2);
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) owned.findViewById(R.id.searchInput)).setText("bulba");
        settle(list, 1);
        layOut(list);
        // With only Bulbasaur shown, child 0 is its row; dialog item 1 takes one copy off.
        list.getChildAt(0).performLongClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();

        // Bulbasaur had a single copy, so after the removal its owned total is 0.
        assertEquals(0, CollectionFixture.call("ownedTotal", new Class<?>[] {Context.class, String.class, String.class}, owned, "guest", "base1-44"));
        // The count line is then formatted from owned_cards_count with 2 and 3.
        assertEquals(owned.getString(R.string.owned_cards_count, 2, 3), ((TextView) owned.findViewById(R.id.txtCount)).getText().toString());
    }

    @Test
    public void ownedCardsSetChipFiltersBySet() throws Exception {
        Activity owned = start(OWNED, new Intent());
        RecyclerView list = owned.findViewById(R.id.rvCollection);
        owned.findViewById(R.id.btnSetFilter).performClick();
        // Choosing 151 in the set filter leaves only the 151 Pikachu.
        CollectionFixture.pickOption("151");
        settle(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void recentlyAddedListsNewestFirst() throws Exception {
        // The recent screen takes its user, language and limit from intent extras.
        Intent intent = new Intent().putExtra("user_id", "guest").putExtra("lang", "en").putExtra("limit", 250);
        Activity recent = start(RECENT, intent);
        RecyclerView list = recent.findViewById(R.id.recently_added_list);
        assertEquals(3, list.getAdapter().getItemCount());
        layOut(list);
        // The 151 Pikachu was added last, so it heads the list, with its set name in the extra
        // field, ahead of Bulbasaur.
        assertEquals("Pikachu", ((TextView) list.getChildAt(0).findViewById(R.id.card_item_name)).getText().toString());
        assertEquals("151", ((TextView) list.getChildAt(0).findViewById(R.id.card_item_extra)).getText().toString());
        assertEquals("Bulbasaur", ((TextView) list.getChildAt(1).findViewById(R.id.card_item_name)).getText().toString());
    }
}

/*
 * Opens the print picker by class name with a language, a name query and, in one test, a collector
 * number. Results are read through shown, which returns the adapter's current list of SearchCard.
 * The first test checks four things: the activity is exported, name plus number narrows the list
 * to base1-58, each sort option becomes the chip's label, and a row click starts card details with
 * the card id. The second test narrows the three Pikachu prints to one through the set chip. shown
 * is also used by the browse tests in this package.
 */
package at.solmerel.pricedex.search;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.testing.CollectionFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pricedex.stub.StubServer;

/** PickPrintActivity opened with a name and collector number lists the matching print. */
@RunWith(RobolectricTestRunner.class)
public class PickPrintTest {

    @Test
    public void nameAndNumberPickTheMatchingPrintAndARowOpensItsDetails() throws Exception {
        StubServer server = StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent().setClassName(app, "at.solmerel.pricedex.ui.PickPrintActivity")
                    .putExtra("EXTRA_LANG", "en").putExtra("q", "Pikachu").putExtra("number", "58");
            // The activity must be declared exported in the manifest, so it can be started from
            // outside the app with these extras.
            assertTrue(app.getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
            Activity pick = Robolectric.buildActivity(Class.forName("at.solmerel.pricedex.ui.PickPrintActivity")
                    .asSubclass(Activity.class), intent).setup().get();
            RecyclerView list = pick.findViewById(at.solmerel.pricedex.R.id.resultsList);
            // Both the adapter list and the laid-out child count must be one, so the row clicked
            // later exists as a view.
            SearchTabTest.waitFor(() -> shown(list).size() == 1 && list.getChildCount() == 1);
            assertEquals("base1-58", shown(list).get(0).id);

            Chip sort = pick.findViewById(at.solmerel.pricedex.R.id.chipFilters);
            // Each order is picked through the shared option picker and must then be the chip's
            // text; two picks in turn show that the label follows the latest choice.
            for (String order : new String[] {"Oldest first", "Newest first"}) {
                sort.performClick();
                shadowOf(getMainLooper()).idle();
                CollectionFixture.pickOption(order);
                shadowOf(getMainLooper()).idle();
                assertEquals(order, sort.getText().toString());
            }

            list.getChildAt(0).performClick();
            Intent details = shadowOf(pick).getNextStartedActivity();
            assertEquals("at.solmerel.pricedex.ui.CardDetailsActivity", details.getComponent().getClassName());
            assertEquals("base1-58", details.getStringExtra("EXTRA_CARD_ID"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theSetChipListsTheSetsAndPickingOneFiltersThePrints() throws Exception {
        StubServer server = StubServer.start();
        try {
            // No component is set here because buildActivity supplies the class. Without a number,
            // the query for Pikachu gives three prints.
            Intent intent = new Intent().putExtra("EXTRA_LANG", "en").putExtra("q", "Pikachu");
            Activity pick = Robolectric.buildActivity(Class.forName("at.solmerel.pricedex.ui.PickPrintActivity")
                    .asSubclass(Activity.class), intent).setup().get();
            RecyclerView list = pick.findViewById(at.solmerel.pricedex.R.id.resultsList);
            SearchTabTest.waitFor(() -> shown(list).size() == 3);
            pick.findViewById(at.solmerel.pricedex.R.id.chipSetFilter).performClick();
            // Base Set holds one of the three Pikachu prints, so the list must shrink to just
            // base1-58.
            CollectionFixture.pickOption("Base Set");
            SearchTabTest.waitFor(() -> shown(list).size() == 1);
            assertEquals("base1-58", shown(list).get(0).id);
        } finally {
            server.stop();
        }
    }

    /**
     * The unchecked cast relies on the lists in these tests using a ListAdapter of SearchCard.
     * getCurrentList gives the submitted data whether or not its rows are laid out.
     */
    @SuppressWarnings("unchecked")
    static List<SearchCard> shown(RecyclerView list) {
        return ((ListAdapter<SearchCard, ?>) list.getAdapter()).getCurrentList();
    }
}

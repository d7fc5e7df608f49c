/*
 * Opens the browse activity by class name with illustrator mode, query and language extras, after
 * first storing sort mode 3 in pricedex_ui. Once five cards have arrived, it checks the ids held
 * by the list's adapter. The StubServer answers the lookups and is stopped in finally, even when
 * an assertion fails.
 */
package at.solmerel.pricedex.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.data.model.SearchCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pricedex.stub.StubServer;

/** The browse list for an illustrator shows that illustrator's cards in the chosen order. */
@RunWith(RobolectricTestRunner.class)
public class BrowseCardsTest {

    @Test
    public void anIllustratorsCardsAreListedSortedByName() throws Exception {
        StubServer server = StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Sort mode 3 = name A-Z, as the sort chip saves it.
            app.getSharedPreferences("pricedex_ui", 0).edit().putInt("browse_cards_sort_mode", 3).commit();
            Intent intent = new Intent().setClassName(app, "at.solmerel.pricedex.ui.BrowseCardsActivity")
                    .putExtra("EXTRA_MODE", "illustrator").putExtra("EXTRA_QUERY", "Mitsuhiro Arita")
                    .putExtra("EXTRA_LANG", "en");
            Activity browse = Robolectric.buildActivity(Class.forName("at.solmerel.pricedex.ui.BrowseCardsActivity")
                    .asSubclass(Activity.class), intent).setup().get();
            RecyclerView list = browse.findViewById(at.solmerel.pricedex.R.id.cardList);
            // Waits on the adapter's current list rather than on laid-out rows, so the check does
            // not depend on how many rows fit on the screen.
            SearchTabTest.waitFor(() -> PickPrintTest.shown(list).size() == 5);
            List<String> ids = new ArrayList<>();
            for (SearchCard card : PickPrintTest.shown(list)) ids.add(card.id);
            // Ids are compared in order, so both which prints are listed and how they are sorted
            // are pinned.
            assertEquals(List.of("sv03.5-001", "base1-44", "base1-4", "sv03.5-025", "base1-58"), ids);
        } finally {
            server.stop();
        }
    }
}

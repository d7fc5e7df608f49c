/*
 * Starts the browse activity for an illustrator and waits for its five cards. It then opens the
 * set chip's dialog and clicks the second card view found in it. collect walks the dialog's view
 * tree depth first and gathers the MaterialCardView rows in child order, which makes index 1 the
 * first real set. The test then cuts each shown id down to its set prefix and requires exactly one
 * distinct prefix and a non-empty list.
 */
package at.solmerel.pricedex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.data.model.SearchCard;

import com.google.android.material.card.MaterialCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pricedex.stub.StubServer;

/** Picking a set in the browse list's set filter (app/dispatch/Dispatcher kind 21) leaves only that set's cards. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSetFilterTest {

    @Test
    public void pickingASetShowsOnlyThatSetsCards() throws Exception {
        StubServer server = StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent().setClassName(app, "at.solmerel.pricedex.ui.BrowseCardsActivity")
                    .putExtra("EXTRA_MODE", "illustrator").putExtra("EXTRA_QUERY", "Mitsuhiro Arita")
                    .putExtra("EXTRA_LANG", "en");
            Activity browse = Robolectric.buildActivity(Class.forName("at.solmerel.pricedex.ui.BrowseCardsActivity")
                    .asSubclass(Activity.class), intent).setup().get();
            RecyclerView list = browse.findViewById(at.solmerel.pricedex.R.id.cardList);
            SearchTabTest.waitFor(() -> PickPrintTest.shown(list).size() == 5);

            browse.findViewById(at.solmerel.pricedex.R.id.chipSet).performClick();
            // Runs the main looper so the dialog opened by the chip click exists before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<MaterialCardView> options = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), options);
            // Row 0 is "all sets"; row 1 is the first set of the list.
            options.get(1).performClick();
            // Waits until the list has shrunk below five, which shows the filter has been applied.
            SearchTabTest.waitFor(() -> PickPrintTest.shown(list).size() < 5);

            Set<String> sets = new HashSet<>();
            // The set part of an id is everything before its last hyphen: sv03.5-025 gives sv03.5
            // and base1-58 gives base1.
            for (SearchCard card : PickPrintTest.shown(list)) sets.add(card.id.substring(0, card.id.lastIndexOf('-')));
            assertEquals(1, sets.size());
            // A single set would also hold for an empty list, so this rules that case out.
            assertTrue(PickPrintTest.shown(list).size() > 0);
        } finally {
            server.stop();
        }
    }

    /**
     * Stops at each MaterialCardView without looking inside it, so nested cards are not counted
     * twice and the row order follows child order.
     */
    private static void collect(View view, List<MaterialCardView> out) {
        if (view instanceof MaterialCardView) {
            out.add((MaterialCardView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}

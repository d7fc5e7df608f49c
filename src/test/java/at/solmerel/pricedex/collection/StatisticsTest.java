/*
 * Tests the collection statistics screen against a stored guest collection of three cards and four
 * copies. The setup resets the collection, adds the cards, starts the activity by class name and
 * polls the main looper until the unique count is filled in. Both tests read from that one
 * finished screen: one checks the counts, the monthly chart and the list sizes, the other the
 * shared text.
 */
package at.solmerel.pricedex.collection;

import static android.os.Looper.getMainLooper;
import static at.solmerel.pricedex.testing.CollectionFixture.addOwned;
import static at.solmerel.pricedex.testing.CollectionFixture.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.CollectionFixture;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.DataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** The statistics screen: counts, the cards-per-month chart, top sets and breakdowns, then sharing. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Looked up by name with Class.forName when the test starts, so a wrong name fails there with
     * ClassNotFoundException.
     */
    static final String STATS = "at.solmerel.pricedex.ui.CollectionStatisticsActivity";

    private Activity activity;

    @Before
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CollectionFixture.reset(context);
        // Two copies of one card plus one copy each of two others gives 3 distinct ids, 4 copies
        // and 2 set names.
        addOwned(context, "guest", card("base1-58", "Pikachu", "Base Set"), 2);
        addOwned(context, "guest", card("base1-44", "Bulbasaur", "Base Set"), 1);
        addOwned(context, "guest", card("sv03.5-025", "Pikachu", "151"), 1);
        activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(STATS)).setup().get();
        // The statistics are computed on the collection thread and handed back to the main looper.
        TextView unique = activity.findViewById(R.id.stats_count_unique);
        // Polls at most 100 times 20 ms, about two seconds, and stops once the unique count has
        // text. It does not fail on timeout; the assertions then fail.
        for (int i = 0; i < 100 && unique.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Reads a TextView's text by id from the activity built in start.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCountsMonthlyBarsTopSetsAndBreakdowns() {
        // Distinct cards are counted by id, not by name: two Pikachu entries plus Bulbasaur give
        // 3, where names alone would give 2.
        assertEquals("3", text(R.id.stats_count_unique));
        // Copies are summed: 2 + 1 + 1 = 4.
        assertEquals("4", text(R.id.stats_count_printings));
        assertEquals("2", text(R.id.stats_count_sets));

        BarChart chart = activity.findViewById(R.id.stats_yearly_chart);
        DataSet<?> bars = chart.getData().getDataSetByIndex(0);
        // Twelve month buckets ending with this month, where all four copies were added.
        assertEquals(12, bars.getEntryCount());
        // The last bucket, index 11, holds the copy count 4, not the card count 3.
        assertEquals(4f, bars.getEntryForIndex(11).getY(), 0f);
        assertEquals(0f, bars.getEntryForIndex(10).getY(), 0f);

        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.stats_sets_list)).getChildCount());
        // One language (en) and one condition (NM).
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.stats_rarity_list)).getChildCount());
        // A single row is expected because every fixture card shares the same value here.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.stats_type_list)).getChildCount());
    }

    @Test
    public void toolbarActionSharesTheStatisticsAsText() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Triggers the first menu item by its own id, so the share action must stay first in the
        // toolbar menu.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The 4 is the copy total; this loose check passes if any 4 appears in the text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("4"));
    }
}

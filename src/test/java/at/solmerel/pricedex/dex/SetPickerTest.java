/*
 * Tests the set picker sheet, loaded by class name and shown in a bare FragmentActivity. The sheet
 * gets a language and a request key as arguments. Once the sets load from the StubServer, the test
 * filters by name and taps a row. The chosen set's id and name must come back as a fragment result
 * under that same key.
 */
package at.solmerel.pricedex.dex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pricedex.stub.StubServer;

/** The set picker sheet (binder cover): sets from the card API, a name filter, and the chosen set as the result. */
@RunWith(RobolectricTestRunner.class)
public class SetPickerTest {
    static final String SHEET = "app.ui.listeners.SetListFragment";

    private StubServer server;

    @Before
    public void start() {
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Lays the list out at 1080 x 4000 and returns the first laid-out row whose list_title equals
     * name. It returns null when no such row is on screen yet, and rows without a title are
     * skipped.
     */
    private static View rowNamed(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.list_title);
            if (title != null && name.contentEquals(title.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void typingFiltersTheSetsAndTappingOneReturnsIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle[] result = new Bundle[1];
        // The array lets the lambda store the result bundle; the listener key must match the
        // requestKey argument below.
        host.getSupportFragmentManager().setFragmentResultListener("binderSet", host, (key, bundle) -> result[0] = bundle);
        // Built through its public no-argument constructor; the arguments set next are what the
        // sheet reads.
        DialogFragment sheet = (DialogFragment) Class.forName(SHEET).getDeclaredConstructor().newInstance();
        Bundle args = new Bundle();
        args.putString("lang", "en");
        args.putString("requestKey", "binderSet");
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "sets");
        shadowOf(getMainLooper()).idle();

        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_view);
        // Polls up to 500 times 20 ms, about ten seconds, for the sets to arrive and bind.
        for (int i = 0; i < 500 && rowNamed(list, "Base Set") == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(rowNamed(list, "Base Set"));
        // The unfiltered row count, compared after typing.
        int all = list.getAdapter().getItemCount();

        ((EditText) sheet.requireView().findViewById(R.id.etSearch)).setText("base");
        shadowOf(getMainLooper()).idle();
        // Lowercase "base" still keeps "Base Set", so the filter matches whatever the case.
        assertTrue(list.getAdapter().getItemCount() < all);
        assertNotNull(rowNamed(list, "Base Set"));

        rowNamed(list, "Base Set").performClick();
        shadowOf(getMainLooper()).idle();
        // The tap must deliver both id and name in one bundle under "binderSet".
        assertEquals("base1", result[0].getString("setId"));
        assertEquals("Base Set", result[0].getString("setName"));
    }
}

package at.solmerel.pricedex.collection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import at.solmerel.pricedex.testing.WhenCompiledRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The Collection tab's content: its rows open the collection screens; the Pokédex needs Premium. */
@RunWith(WhenCompiledRunner.class)
@WhenCompiledRunner.Needs({CollectionHubTest.HUB, "app.ui.listeners.ShellNavigationTask"})
public class CollectionHubTest {
    static final String HUB = "app.ui.listeners.ScanMenuFragment";

    @Test
    public void rowsOpenTheirScreensAndPokedexIsGated() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment hub = (Fragment) Class.forName(HUB).getDeclaredConstructor().newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hub).commitNow();
        shadowOf(getMainLooper()).idle();

        TextView keys = hub.requireView().findViewById(at.solmerel.pricedex.R.id.keysTextLink);
        assertTrue(keys.getText().toString().contains("250"));

        hub.requireView().findViewById(2131296896).performClick();
        Intent owned = shadowOf(host).getNextStartedActivity();
        assertEquals("at.solmerel.pricedex.ui.OwnedCardsActivity", owned.getComponent().getClassName());

        hub.requireView().findViewById(2131296898).performClick();
        Intent recent = shadowOf(host).getNextStartedActivity();
        assertEquals("at.solmerel.pricedex.ui.RecentCardsActivity", recent.getComponent().getClassName());
        assertEquals(250, recent.getIntExtra("limit", 0));

        hub.requireView().findViewById(2131296895).performClick();
        assertEquals("at.solmerel.pricedex.ui.CollectionActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        hub.requireView().findViewById(2131296897).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}

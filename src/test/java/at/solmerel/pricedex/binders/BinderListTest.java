/*
 * Robolectric test for the binder list screen, launched by class name. With nothing stored, the
 * list shows a single row, the create entry. Creating a binder with the default name and page
 * count and the 3 × 4 grid must start the binder screen and store exactly one binder whose id
 * matches the started intent. After a pause and resume, the list shows that binder first, and
 * clicking the create row again yields a limit dialog because no premium flag is set. Polling
 * comes from CardDetailsTest.waitFor, and field reads and text lookups from CollectionFixture.
 */
package at.solmerel.pricedex.binders;

import static at.solmerel.pricedex.details.CardDetailsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.CollectionFixture;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

/** Binder list: the first binder is created from the list and opens; without premium a second one is refused. */
@RunWith(RobolectricTestRunner.class)
public class BinderListTest {
    static final String LIST = "at.solmerel.pricedex.ui.BinderListActivity";

    /**
     * Reads the title text of the row at the given index inside the settings-style container.
     */
    private static String title(ViewGroup rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.setting_item_title)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void createsTheFirstBinderAndRefusesASecondWithoutPremium() throws Exception {
        ActivityController<Activity> controller =
                Robolectric.buildActivity((Class<Activity>) Class.forName(LIST)).setup();
        Activity list = controller.get();
        ViewGroup rows = list.findViewById(R.id.settings_sections_container);
        // With no binders stored, the container holds exactly one row, the create entry.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(list.getString(R.string.binder_new), title(rows, 0));

        // Create with the defaults (the default name, one page) and the 3 × 4 grid.
        rows.getChildAt(0).performClick();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        // The grid option is found by its visible text; all other dialog fields keep their
        // defaults.
        CollectionFixture.withText(create.getWindow().getDecorView(), "3 \u00d7 4").performClick();
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity waits without consuming the intent, so the following
        // getNextStartedActivity still returns it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("at.solmerel.pricedex.ui.BinderActivity", opened.getComponent().getClassName());

        // The storage key is read from the activity's binderName field instead of being written
        // out here, so the test loads the same key the screen saved under.
        Object key = CollectionFixture.get(list, "binderName");
        List binders = (List) Class.forName("at.solmerel.pricedex.util.BinderStorage")
                .getMethod("loadBinders", android.content.Context.class, String.class)
                .invoke(null, RuntimeEnvironment.getApplication(), key);
        assertEquals(1, binders.size());
        assertEquals(opened.getStringExtra("binderId"), CollectionFixture.get(binders.get(0), "id"));
        // The default name is the binder_default_name format filled with 1 for the first binder.
        assertEquals(list.getString(R.string.binder_default_name, 1), CollectionFixture.get(binders.get(0), "name"));

        // Back on the list the binder has its row; a second binder needs premium.
        controller.pause().resume();
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(list.getString(R.string.binder_default_name, 1), title(rows, 0));
        // The subtitle starts with the grid size followed by a space; whatever comes after is not
        // checked.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.setting_item_subtitle)).getText().toString().startsWith("3 \u00d7 4 "));
        // Row 1 is now the create entry; with one binder already stored and no premium set, it
        // opens a dialog instead of the create form.
        rows.getChildAt(1).performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertNotNull(limit);
        assertEquals(list.getString(R.string.binder_limit_body),
                ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
    }
}

/*
 * Robolectric tests for the set checklist screen on Base Set as the StubServer serves it.
 * openBaseSet resets the collection, owns one Pikachu and waits for at least three cards in the
 * grid. The first test covers the missing filter, a two-card selection marked owned and then
 * unowned, and an undo. The second checks that the view chip shows the mode picked in its dialog.
 * The third checks export: refused without premium, and a CSV shared with it. The activity's
 * actionMode and loadingInProgress fields are read by reflection.
 */
package at.solmerel.pricedex.collection;

import static android.os.Looper.getMainLooper;
import static at.solmerel.pricedex.testing.CollectionFixture.addOwned;
import static at.solmerel.pricedex.testing.CollectionFixture.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.view.ActionMode;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.CollectionFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import pricedex.stub.StubServer;

/** The set checklist on part of a stand-in set: the "missing" filter, and export behind Premium. */
@RunWith(RobolectricTestRunner.class)
public class SetChecklistTest {
    /**
     * Also used by CollectionListsTest to check which activity a set row opens.
     */
    static final String CHECKLIST = "at.solmerel.pricedex.ui.CollectionSetActivity";

    private StubServer server;

    @After
    public void stop() {
        // The server is only created inside openBaseSet, so it may still be null here.
        if (server != null) server.stop();
    }

    @SuppressWarnings("unchecked")
    private Activity openBaseSet() throws Exception {
        server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        CollectionFixture.reset(context);
        addOwned(context, "guest", card("base1-58", "Pikachu", "Base Set"), 1);
        Intent intent = new Intent().putExtra("EXTRA_SET_ID", "base1").putExtra("EXTRA_SET_NAME", "Base Set").putExtra("EXTRA_LANG", "en");
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(CHECKLIST), intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.card_grid);
        // Waits until the grid holds at least three cards; the test then checks for exactly three.
        for (int i = 0; i < 250 && grid.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void missingFilterShowsTheCardsNotOwnedAndBulkEditsThemWithUndo() throws Exception {
        Activity checklist = openBaseSet();
        RecyclerView grid = checklist.findViewById(R.id.card_grid);
        assertEquals(3, grid.getAdapter().getItemCount());

        checklist.findViewById(R.id.chip_only_missing).performClick();
        shadowOf(getMainLooper()).idle();
        // Only Pikachu is owned, so the missing filter leaves two of the three cards.
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        // Long-pressing starts selection on the first card, and a plain click then adds the
        // second.
        grid.getChildAt(0).performLongClick();
        grid.getChildAt(1).performClick();
        // The activity's public actionMode field holds the selection mode whose menu carries the
        // bulk actions.
        Menu actions = ((ActionMode) checklist.getClass().getField("actionMode").get(checklist)).getMenu();
        actions.performIdentifierAction(R.id.action_owned, 0);
        // Both selected cards, base1-44 and base1-4, must have one copy each, and loading must be
        // over before the next action is sent.
        settle(() -> owned(checklist, "base1-44") == 1 && owned(checklist, "base1-4") == 1 && !busy(checklist));
        actions.performIdentifierAction(R.id.action_unowned, 0);
        // Marking them unowned takes base1-44 back to 0; the snackbar's undo must restore a copy
        // of both.
        settle(() -> owned(checklist, "base1-44") == 0);
        settle(() -> checklist.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        checklist.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        settle(() -> owned(checklist, "base1-44") == 1 && owned(checklist, "base1-4") == 1);
    }

    @Test
    public void viewChipShowsTheModePickedInItsDialog() throws Exception {
        Activity checklist = openBaseSet();
        Chip chip = checklist.findViewById(R.id.chip_view_mode);
        // Each mode is picked by its dialog text, and the chip must show the same word afterwards.
        for (String mode : new String[] {"Grid", "List"}) {
            chip.performClick();
            shadowOf(getMainLooper()).idle();
            CollectionFixture.pickOption(mode);
            shadowOf(getMainLooper()).idle();
            assertEquals(mode, chip.getText().toString());
        }
    }

    /**
     * Wraps reflection's checked exceptions so the helper can be used inside BooleanSupplier
     * lambdas.
     */
    private static int owned(Context context, String cardId) {
        try {
            return (Integer) CollectionFixture.call("ownedTotal", new Class<?>[] {Context.class, String.class, String.class}, context, "guest", cardId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the activity's public loadingInProgress flag.
     */
    private static boolean busy(Activity checklist) {
        try {
            return (Boolean) checklist.getClass().getField("loadingInProgress").get(checklist);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike the owned-screen helper, this one asserts at the end, so a condition never met fails
     * the test.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void exportNeedsPremiumThenSharesTheSetAsCsv() throws Exception {
        Activity checklist = openBaseSet();
        MaterialToolbar toolbar = checklist.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.menu_export_collection, 0);
        shadowOf(getMainLooper()).idle();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertNotNull(upgrade);
        // Without premium, the export action shows a plain dialog, not the bottom sheet.
        assertTrue(!(upgrade instanceof BottomSheetDialog));

        checklist.getSharedPreferences("pricedex_entitlement", Context.MODE_PRIVATE).edit().putBoolean("premium_enabled", true).commit();
        toolbar.getMenu().performIdentifierAction(R.id.menu_export_collection, 0);
        shadowOf(getMainLooper()).idle();
        // With premium_enabled stored, the same action opens the export bottom sheet.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        ShadowDialog.getLatestDialog().findViewById(R.id.btnExportCsv).performClick();
        Intent share = null;
        // The file is written in the background, so the loop idles until the chooser intent is
        // started.
        for (int i = 0; i < 250 && (share = shadowOf(checklist).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        List<String> rows = Files.readAllLines(new File(checklist.getCacheDir(), "exports/pricedex_base_set_all.csv").toPath());
        // The file for all Base Set cards has four lines for the three cards in the grid and
        // includes the unowned Bulbasaur.
        assertEquals(4, rows.size());
        assertTrue(String.join("\n", rows).contains("Bulbasaur"));
    }
}

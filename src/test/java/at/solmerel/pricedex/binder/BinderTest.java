/*
 * Robolectric tests for the binder screen and its slot picker, reaching the app's classes by name
 * through reflection. Before each test, a StubServer is started and one binder is saved for the
 * "guest" user through the storage class's static saveBinders. That binder is named Favourites,
 * has two pages and holds two identical Pikachu records. The id the binder generated for itself is
 * then passed as the "binderId" extra to every binder activity the tests launch. The tests act on
 * views and check view text, started intents or the binder reloaded through loadBinders. Every
 * wait polls the main looper in 20 ms steps, at most 250 times.
 */
package at.solmerel.pricedex.binder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RobolectricTestRunner;

import pricedex.stub.StubServer;

/** A stored binder opens on its first page and shares its cards as a text list. */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {
    /**
     * Resolved at run time with Class.forName, so a renamed class fails only when a test runs, as
     * ClassNotFoundException.
     */
    static final String BINDER_ACTIVITY = "at.solmerel.pricedex.ui.BinderActivity";
    static final String STORAGE = "at.solmerel.pricedex.util.BinderStorage";

    private StubServer server;
    /**
     * Read from the freshly built binder rather than set by the test, so it is whatever id the
     * binder class assigns itself.
     */
    private String binderId;

    @Before
    @SuppressWarnings("unchecked")
    public void storeABinder() throws Exception {
        server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // getField only finds public fields, so CardBinder must expose name, pages, slots and id
        // publicly and have a public no-argument constructor.
        Object binder = Class.forName("at.solmerel.pricedex.util.CardBinder").getDeclaredConstructor().newInstance();
        binder.getClass().getField("name").set(binder, "Favourites");
        binder.getClass().getField("pages").set(binder, 2);
        // The slots list is taken from the binder and filled in place, so the constructor must
        // already have created it. The two identical records fill slots 0 and 1 and leave slot 2
        // empty.
        List<Object> slots = (List<Object>) binder.getClass().getField("slots").get(binder);
        slots.add(record("base1-58", "58", "Pikachu", "Base Set"));
        slots.add(record("base1-58", "58", "Pikachu", "Base Set"));
        // Captured after the slots are filled but before saving, since the id is what the intent
        // extra must carry to find this binder again.
        binderId = (String) binder.getClass().getField("id").get(binder);
        ArrayList<Object> binders = new ArrayList<>();
        binders.add(binder);
        // The static method is invoked with a null receiver; the user key "guest" must match the
        // one storedSlot loads with.
        Class.forName(STORAGE).getMethod("saveBinders", Context.class, String.class, ArrayList.class)
                .invoke(null, context, "guest", binders);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a card record with only the given ids and names varying; every record is put in set
     * "base1" with language "en".
     */
    private static Object record(String cardId, String localId, String name, String setName) throws Exception {
        Object record = Class.forName("at.solmerel.pricedex.util.CardRecord").getDeclaredConstructor().newInstance();
        record.getClass().getField("cardId").set(record, cardId);
        record.getClass().getField("localId").set(record, localId);
        record.getClass().getField("name").set(record, name);
        record.getClass().getField("setId").set(record, "base1");
        record.getClass().getField("setName").set(record, setName);
        record.getClass().getField("lang").set(record, "en");
        return record;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void opensOnTheFirstPageAndSharesTheCardList() throws Exception {
        Intent intent = new Intent().putExtra("binderId", binderId);
        // setup() runs create, start and resume; the cast is unchecked because the class is only
        // known by name.
        Activity binder = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(BINDER_ACTIVITY), intent).setup().get();
        TextView page = binder.findViewById(R.id.pageIndicatorText);
        // With pages set to 2, the expected indicator is the page format filled with 1 and 2; the
        // loop waits for it because the page is filled in after setup returns.
        String expected = binder.getString(R.string.binder_page_display, 1, 2);
        for (int i = 0; i < 250 && !expected.contentEquals(page.getText()); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(expected, page.getText().toString());
        assertEquals("Favourites", ((Toolbar) binder.findViewById(R.id.toolbar)).getTitle().toString());

        ((Toolbar) binder.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_share_binder, 0);
        shadowOf(getMainLooper()).idle();
        // Sharing starts a chooser, and the actual send intent sits inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(binder).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The two identical Pikachu slots collapse into one line: count, "x", name, a middle dot,
        // set name and local id, so 2 copies of base1-58 give "2x Pikachu · Base Set 58".
        assertTrue(text, text.contains("2x Pikachu \u00b7 Base Set 58"));

        // The toolbar's up arrow closes the binder.
        Toolbar bar = binder.findViewById(R.id.toolbar);
        assertNotNull(bar.getNavigationIcon());
        // The navigation button is found as an ImageButton child of the toolbar; clicking it must
        // finish the activity.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick();
        assertTrue(binder.isFinishing());
    }

    /** An empty slot opens the picker; a searched card's row lands in that slot and is saved. */
    @Test
    public void anEmptySlotTakesACardPickedFromTheSearch() throws Exception {
        Activity binder = openWithSlots();
        RecyclerView slots = binder.findViewById(R.id.pageList);
        // Child 2 is the third slot, the first one left empty by the setup, so clicking it must
        // start the picker for a result.
        slots.getChildAt(2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(binder).getNextStartedActivityForResult();
        assertEquals("at.solmerel.pricedex.ui.BinderPickerActivity", pick.intent.getComponent().getClassName());

        // The picker is built from the same intent the binder sent, so whatever the binder put in
        // it reaches the picker unchanged.
        Activity picker = Robolectric.buildActivity(Class.forName(pick.intent.getComponent().getClassName()).asSubclass(Activity.class), pick.intent).setup().get();
        assertNotNull(((Toolbar) picker.findViewById(R.id.toolbar)).getNavigationIcon());
        ((android.widget.Checkable) picker.findViewById(R.id.binderOwnedChip)).setChecked(false);
        ((TextView) picker.findViewById(R.id.binderSearchInput)).setText("Pikachu");
        RecyclerView rows = picker.findViewById(R.id.binderSearchResults);
        // The typed search goes out after its delay; its rows replace the list.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("Pikachu")));
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // Picking a row must both finish the picker and leave a result intent carrying the card id
        // and a name containing Pikachu.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        String cardId = result.getStringExtra("cardId");
        assertTrue(result.getStringExtra("name"), result.getStringExtra("name").contains("Pikachu"));

        // Replays the picker's result into the binder against the original request intent; the
        // binder then has to write that card id into slot 2 and persist it.
        shadowOf(binder).receiveResult(pick.intent, Activity.RESULT_OK, result);
        waitFor(() -> cardId.equals(storedSlot(2)));
    }

    /** Clearing a filled slot saves it empty; the snackbar's undo puts the card back and saves it. */
    @Test
    public void clearingASlotCanBeUndone() throws Exception {
        Activity binder = openWithSlots();
        RecyclerView slots = binder.findViewById(R.id.pageList);
        // Child 1 is the second Pikachu slot, so a filled slot opens an item dialog instead of the
        // picker.
        slots.getChildAt(1).performClick();
        androidx.appcompat.app.AlertDialog menu = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The clear action is expected at list position 3 of the dialog's adapter.
        assertEquals(binder.getString(R.string.clear_slot), menu.getListView().getAdapter().getItem(3).toString());
        menu.getListView().performItemClick(null, 3, 3);
        // storedSlot yields null for an emptied slot, and also when the saved list is shorter than
        // the index.
        waitFor(() -> storedSlot(1) == null);

        // The snackbar's views are looked up by the Material library's own ids, since the activity
        // defines none for them.
        android.view.View undo = binder.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(binder.getString(R.string.binder_slot_cleared),
                ((TextView) binder.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        undo.performClick();
        waitFor(() -> "base1-58".equals(storedSlot(1)));
    }

    @SuppressWarnings("unchecked")
    private Activity openWithSlots() throws Exception {
        Intent intent = new Intent().putExtra("binderId", binderId);
        Activity binder = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(BINDER_ACTIVITY), intent).setup().get();
        // More than two children means slot index 2 is laid out, which the picker test clicks.
        waitFor(() -> ((RecyclerView) binder.findViewById(R.id.pageList)).getChildCount() > 2);
        return binder;
    }

    /**
     * Reloads all binders from storage on every call and reads the first, so each check sees what
     * was persisted, not the screen's state.
     */
    private static String storedSlot(int index) {
        try {
            List<?> binders = (List<?>) Class.forName(STORAGE).getMethod("loadBinders", Context.class, String.class)
                    .invoke(null, RuntimeEnvironment.getApplication(), "guest");
            List<?> slots = (List<?>) binders.get(0).getClass().getField("slots").get(binders.get(0));
            Object slot = slots.size() > index ? slots.get(index) : null;
            return slot == null ? null : (String) slot.getClass().getField("cardId").get(slot);
        } catch (Exception e) {
            // Reflection's checked exceptions are wrapped because the method is called inside
            // BooleanSupplier lambdas, which cannot throw them.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each round sleeps 20 ms of real time for background work and advances the looper clock 50 ms
     * so delayed tasks fire. That gives up to 250 rounds before the final assertion fails.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // One more 50 ms step after success lets tasks queued by the satisfying change run before
        // the next action.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertTrue(condition.getAsBoolean());
    }
}

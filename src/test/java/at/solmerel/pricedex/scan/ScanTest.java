/*
 * Drives the scanner end to end under Robolectric. Setup starts the StubServer, resets
 * StandInCamera and the collection, grants the camera permission and marks onboarding done. It
 * then opens the shell and clicks the Search field's end icon, and builds ScanActivity from the
 * intent that click started. Each test feeds frames through show, which hands a blank bitmap and
 * its text lines to StandInCamera and waits until that frame is closed, so frames are handled one
 * at a time. The tests show each card four times and then check for a result dialog, a
 * network-error toast or bulk items, depending on the mode and the connection.
 */
package at.solmerel.pricedex.scan;

import static at.solmerel.pricedex.search.SearchTabTest.idle;
import static at.solmerel.pricedex.search.SearchTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.loader.ApiClientProvider;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.CollectionFixture;
import at.solmerel.pricedex.ui.MainShellActivity;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.CollectionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pricedex.stub.StandInCamera;
import pricedex.stub.StubServer;

/** The scanner, opened from the Search field's scan icon, fed frames and their text. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Started fresh before each test and stopped after it; one test stops it early to cut the
     * connection.
     */
    StubServer server;
    ScanActivity scan;

    @Before
    public void openScannerFromTheSearchField() throws Exception {
        server = StubServer.start();
        StandInCamera.reset();
        Application app = RuntimeEnvironment.getApplication();
        CollectionFixture.reset(app);
        // Granted before any activity starts, so the scanner opens with camera access already in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Storing onboarding_version 1 before the shell is built lets the shell start past
        // onboarding.
        app.getSharedPreferences("pricedex_prefs", 0).edit().putInt("onboarding_version", 1).commit();
        MainShellActivity shell = Robolectric.buildActivity(MainShellActivity.class).setup().get();
        waitFor(() -> shell.findViewById(R.id.tilSearchQuery) != null);
        // The scan icon is the end icon of the search field's TextInputLayout. Under Robolectric
        // the click only records a started intent, and the next line turns that intent into a real
        // ScanActivity.
        shell.findViewById(R.id.tilSearchQuery).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        scan = Robolectric.buildActivity(ScanActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        // Gives the scanner half a second of main-looper time to start up before a test feeds it
        // frames.
        idle(500);
    }

    @After
    public void stop() {
        server.stop();
        // One test points the API client at a host through this system property, so clearing it
        // keeps later tests off that address.
        System.clearProperty(ApiClientProvider.HOST_PROPERTY);
    }

    @Test
    public void aCardInViewEndsInItsResultDialogAndAddPutsOneCopyInTheCollection() {
        // An empty frame first, with no text lines.
        show();
        // Four identical frames of one card, after which the test waits for the result dialog to
        // appear.
        for (int i = 0; i < 4; i++) show("Pikachu 60 HP", "Gnaw 10", "58/102");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.scanResultName) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("Pikachu", ((TextView) result.findViewById(R.id.scanResultName)).getText().toString());
        // The meta line joins the set name and the printed number with a middle dot, for example
        // Base Set · 58/102 for base1-58.
        assertEquals("Base Set \u00b7 58/102", ((TextView) result.findViewById(R.id.scanResultMeta)).getText().toString());

        result.findViewById(R.id.scanResultAdd).performClick();
        // One tap on Add must give exactly one owned copy of base1-58 for the guest user.
        assertEquals(1, CollectionStore.ownedTotal(scan, "guest", "base1-58"));
    }

    @Test
    public void aLookupWithoutConnectionLetsScanningGoOn() {
        // The server is stopped first and its base URL is then set as the API host, so the lookup
        // goes to an address where nothing is listening.
        server.stop();
        System.setProperty(ApiClientProvider.HOST_PROPERTY, server.baseUrl());
        for (int i = 0; i < 4; i++) show("Pikachu 60 HP", "Gnaw 10", "58/102");
        waitFor(() -> scan.getString(R.string.scan_network_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed lookup the scanner must no longer be busy, and one more frame must
        // leave the confirm button enabled.
        assertFalse(scan.busy);
        show("Pikachu 60 HP", "Gnaw 10", "58/102");
        assertTrue(scan.findViewById(R.id.confirmButton).isEnabled());
    }

    @Test
    public void bulkModeAddsEachDistinctCardOnceAndKeepsTheUnknownOne() {
        // Switches the scanner into bulk mode, where recognised cards collect in bulkItems instead
        // of opening a dialog.
        scan.findViewById(R.id.modeButton).performClick();
        // Four cards with Pikachu listed twice, so bulkItems grows to four entries while only
        // three of them are distinct; Snorlax is the entry still listed after the add.
        String[][] cards = {{"Pikachu 60 HP", "58/102"}, {"Mewtwo 130 HP", "150/165"}, {"Pikachu 60 HP", "58/102"}, {"Snorlax 150 HP", "11/64"}};
        for (String[] card : cards) {
            for (int i = 0; i < 4; i++) show(card);
        }
        assertEquals(4, scan.bulkItems.size());
        // The neutral review button takes bulkItems from 4 to 3. The positive button then adds
        // what is left, and the test waits for bulkRunning to clear before it checks.
        review(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(3, scan.bulkItems.size());
        review(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !scan.bulkRunning);

        assertEquals(1, CollectionStore.ownedTotal(scan, "guest", "base1-58"));
        assertEquals(1, CollectionStore.ownedTotal(scan, "guest", "sv03.5-150"));
        // Only Snorlax remains in the list after the add, while Pikachu and Mewtwo each own
        // exactly one copy.
        assertEquals(1, scan.bulkItems.size());
        assertEquals("Snorlax", scan.bulkItems.get(0).name);
    }

    /**
     * Opens the review dialog and presses one of its AlertDialog buttons, idling 100 ms after each
     * click so the dialog and its result can settle.
     */
    void review(int button) {
        scan.findViewById(R.id.reviewButton).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(100);
    }

    static void show(String... lines) {
        // closedFrames is read before the frame is shown, so the wait below ends only once this
        // very frame has been closed, not an earlier one.
        int closed = StandInCamera.closedFrames;
        // A blank 630 by 880 ARGB bitmap; the text lines passed with it are what the scanner
        // reads.
        StandInCamera.showFrame(Bitmap.createBitmap(630, 880, Bitmap.Config.ARGB_8888), lines);
        waitFor(() -> StandInCamera.closedFrames > closed);
        idle(100);
    }
}


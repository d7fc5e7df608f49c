/*
 * Covers the backup screen's export and import. The export test seeds two entries for the guest
 * user, clicks export and confirms the dialog. It then reads the inner send intent to find the
 * JSON file written under the cache exports folder. The collection is emptied and the same file is
 * fed back through runImport, which clicks import, answers the document picker with the file's uri
 * and joins the pricedex-import thread before idling. The second test imports a plain text file
 * and expects the invalid-backup toast.
 */
package at.solmerel.pricedex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.testing.CollectionFixture;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;

/** Backup export writes and shares a JSON that an import restores; other files are refused. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Import as a person does it: the button, the document picker's answer, the import thread. */
    private static void runImport(Activity activity, Uri uri) throws Exception {
        activity.findViewById(R.id.transfer_import_button).performClick();
        // The click must have started a document picker for a result; its intent is reused as the
        // request that the answer below replies to.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Joining every live thread named pricedex-import holds the test until the import has
        // finished; if no such thread exists, the loop waits for nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("pricedex-import".equals(thread.getName())) thread.join();
        }
        // Runs the main-looper work the import thread posted, such as a toast.
        idle();
    }

    private static List<?> stored(Context context) throws Exception {
        // Reads the guest entries through CollectionFixture.call, with the exact parameter types
        // that listAll takes.
        return (List<?>) CollectionFixture.call("listAll", new Class<?>[]{Context.class, String.class}, context, "guest");
    }

    @Test
    public void exportSharesAJsonThatImportRestores() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One owned card with two copies plus one favourite count as two stored entries, not
        // three.
        CollectionFixture.addOwned(context, "guest", CollectionFixture.card("base1-4", "Charizard", "Base"), 2);
        CollectionFixture.toggle("addFavorite", context, "guest", CollectionFixture.card("base1-58", "Pikachu", "Base"));
        assertEquals(2, stored(context).size());

        // FileProvider keeps the roots it resolved first; an earlier test's cache dir is gone now.
        CollectionFixture.forgetShareRoots();
        Activity activity = SettingsScreensTest.start("BackupActivity", null).get();
        activity.findViewById(R.id.transfer_export_button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The started activity carries the real send intent inside it as EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/json", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("at.solmerel.pricedex.fileprovider", shared.getAuthority());
        File file = new File(new File(activity.getCacheDir(), "exports"), shared.getLastPathSegment());
        // The file name must hold a run of 8 digits and a run of 6 digits between the prefix and
        // .json.
        assertTrue(file.getName(), file.getName().matches("pricedex_backup_\\d{8}_\\d{6}\\.json"));

        // As on a fresh install: nothing stored, then the file is imported.
        CollectionFixture.call("saveCollection", new Class<?>[]{Context.class, String.class, LinkedHashMap.class}, context, "guest", new LinkedHashMap());
        assertTrue(stored(context).isEmpty());
        runImport(activity, Uri.fromFile(file));
        // The import brings back both entries, the owned card and the favourite.
        assertEquals(2, stored(context).size());
    }

    @Test
    public void aFileThatIsNoBackupIsRefused() throws Exception {
        Activity activity = SettingsScreensTest.start("BackupActivity", null).get();
        File file = new File(activity.getCacheDir(), "notes.txt");
        // Plain text that is not JSON at all, so the import must refuse it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("shopping list".getBytes(StandardCharsets.UTF_8));
        }
        runImport(activity, Uri.fromFile(file));
        assertEquals(activity.getString(R.string.backup_import_invalid), ShadowToast.getTextOfLatestToast());
    }
}

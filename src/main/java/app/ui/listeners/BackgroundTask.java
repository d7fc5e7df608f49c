/*
 * A Runnable whose behaviour depends on which constructor built it. The binder constructor sets
 * kind 0 and the card-list constructor sets kind 1. run() switches on kind and casts the shared
 * fields back to the types that constructor stored. The fields are reused by both modes, so
 * param_m2 holds a String for kind 0 and an ExportFileFactory for kind 1. Kind 1 gathers items
 * through BackupWriter, builds a file only when items exist, and passes the empty flag and the
 * file to ExportResultTask on the main thread.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppLog;
import at.solmerel.pricedex.util.BackupWriter;

import tasks.ExportResultTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Kind 0 shows the outcome of a binder operation; kind 1 exports a list in the background.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Chooses the branch in run(). Any value other than 0 takes the export branch, whose casts
     * expect the fields set by the second constructor.
     */
    public final int kind;

    public final AppCompatActivity host;

    public final int param_m1;

    public final Object param_m2;
    public final String param_message;
    public final String param_message2;

    public final Context context;

    /**
     * For kind 0, i chooses which of the three strings is shown. str3 is kept in param_m2 and cast
     * back to String in run().
     */
    public BackgroundTask(BinderActivity binderActivity, int i, String str, String str2, String str3, Context context) {
        this.kind = 0;
        this.host = binderActivity;
        this.param_m1 = i;
        this.param_message = str;
        this.param_message2 = str2;
        this.param_m2 = str3;
        this.context = context;
    }

    public BackgroundTask(CardListActivity cardListActivity, Context context, String str, int i, ExportFileFactory exportFileFactory, String str2) {
        this.kind = 1;
        this.host = cardListActivity;
        this.context = context;
        this.param_message = str;
        this.param_m1 = i;
        this.param_m2 = exportFileFactory;
        this.param_message2 = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                BinderActivity binderActivity = (BinderActivity) this.host;
                int i = this.param_m1;
                String str3 = this.param_message;
                String str4 = this.param_message2;
                String str5 = (String) this.param_m2;
                Context context = this.context;
                // i == 2 shows param_message, i == 3 shows param_message2, and any other value
                // shows the string in param_m2. For example, i = 5 shows str3 from the
                // constructor.
                Toast.makeText(context, i == 2 ? str3 : i == 3 ? str4 : str5, Toast.LENGTH_LONG).show();
                // Only i == 2 closes the activity. The isFinishing and isDestroyed checks avoid
                // calling finish() on an activity that is already going away.
                if (i == 2 && !binderActivity.isFinishing() && !binderActivity.isDestroyed()) {
                    binderActivity.finish();
                    return;
                }
                return;
            default:
                CardListActivity cardListActivity = (CardListActivity) this.host;
                ExportFileFactory exportFileFactory = (ExportFileFactory) this.param_m2;
                Context context2 = this.context;
                File file = null;
                // Stays false if collectItems throws, so a failure reaches ExportResultTask as not
                // empty, with a null file.
                boolean z = false;
                try {
                    ArrayList collectItems = BackupWriter.collectItems(this.param_m1, context2, this.param_message);
                    z = collectItems.isEmpty();
                    if (!z) {
                        file = exportFileFactory.createExportFile(context2, collectItems);
                    }
                } catch (Throwable th) {
                    // Any Throwable is logged and not rethrown, so the result task below still
                    // gets posted.
                    AppLog.logError("list_export_failed", th);
                }
                // Posted on success, on an empty list and on failure alike. The receiver can tell
                // these apart only by the flag and by whether file is null.
                AppExecutors.runOnMainThread(new ExportResultTask(cardListActivity, z, file, this.param_message2));
                return;
        }
    }
}

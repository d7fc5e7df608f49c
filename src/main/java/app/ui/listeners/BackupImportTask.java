/*
 * Reads the whole picked file into memory on the calling thread, decodes it as UTF-8 and hands the
 * text to CollectionStore.mergeRemote, whose count of changed entries becomes the toast shown on
 * the main thread. A failure while opening, reading or merging is logged and reported as its own
 * outcome.
 */
package app.ui.listeners;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppLog;
import at.solmerel.pricedex.util.CollectionStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Background jobs, chosen by kind. Kind 5 imports a picked backup file (JSON or text) into the
 * collection and binders of the given user, then reports the outcome on the main thread.
 */
public final class BackupImportTask implements Runnable {
    public final Context context;
    public final Uri uri;
    /**
     * Used for the content resolver and the merge; context is used only for strings and the toast.
     */
    public final Context appContext;
    public final String userId;
    public final int kind;

    public BackupImportTask(Context context, Uri uri, Context appContext, String userId, int kind) {
        this.context = context;
        this.uri = uri;
        this.appContext = appContext;
        this.userId = userId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Case 5 falls into default, so every kind runs this import.
        switch (this.kind) {
            case 5:
            default: {
                int changed;
                try (InputStream in = this.appContext.getContentResolver().openInputStream(this.uri)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    // A null stream skips the loop, so the merge receives an empty string.
                    while (in != null && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // -1: empty, unreadable as a backup, or with neither cards nor binders.
                    changed = CollectionStore.mergeRemote(this.appContext, this.userId, new String(out.toByteArray(), StandardCharsets.UTF_8));
                } catch (Throwable error) {
                    AppLog.logError("backup_import_failed", error);
                    // Kept apart from mergeRemote's -1 so the toast can tell a failed import from
                    // an invalid backup.
                    changed = -2;
                }
                final int result = changed;
                final Context context = this.context;
                AppExecutors.runOnMainThread(() -> {
                    // For example, 3 shows the done plural for 3 entries, 0 uses the plural's zero
                    // form, -1 shows invalid and -2 shows failed.
                    String message = result == -2 ? context.getString(R.string.backup_import_failed)
                            : result < 0 ? context.getString(R.string.backup_import_invalid)
                            : context.getResources().getQuantityString(R.plurals.backup_import_done, result, result);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                });
                return;
            }
        }
    }
}

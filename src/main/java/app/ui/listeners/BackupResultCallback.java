/*
 * Receives a Uri from an activity result and, when one is present, starts an import of it on a new
 * named thread, so the work does not run on the thread that delivered the result.
 */
package app.ui.listeners;

import android.content.Context;
import android.net.Uri;

import at.solmerel.pricedex.ui.BackupActivity;
import at.solmerel.pricedex.util.AppUtils;

public final class BackupResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final BackupActivity activity;

    public BackupResultCallback(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        Uri uri = (Uri) result;
        if (uri != null) {
            Context context = this.activity;
            // The user id is read here, on the calling thread, before the import thread starts.
            String userId = AppUtils.getUserId(context);
            Context applicationContext = context.getApplicationContext();
            new Thread(new BackupImportTask(context, uri, applicationContext, userId, 5), "pricedex-import").start();
        }
    }
}

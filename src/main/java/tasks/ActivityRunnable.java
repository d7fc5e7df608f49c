package tasks;

import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.util.BackupWriter;

import java.io.File;

/**
 * Runnable chosen by kind. Kind 9 ends a set export on the main thread: the written file goes to
 * the share sheet, a missing file gives the "nothing to export" message.
 */
public final class ActivityRunnable implements Runnable {
    public final CollectionSetActivity activity;
    public final File file;
    public final String mimeType;
    public final String title;
    public final int kind;

    public ActivityRunnable(CollectionSetActivity activity, File file, String mimeType, String title, int kind) {
        this.activity = activity;
        this.file = file;
        this.mimeType = mimeType;
        this.title = title;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        if (this.file == null) {
            Toast.makeText(this.activity, R.string.export_nothing_to_export, Toast.LENGTH_LONG).show();
            return;
        }
        BackupWriter.shareFile(this.activity, this.file, this.mimeType, this.title, this.title);
    }
}

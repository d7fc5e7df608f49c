package tasks;

import android.widget.Toast;

import app.ui.listeners.CardListActivity;
import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.BackupWriter;

import java.io.File;

/**
 * Ends a list export on the main thread: an empty list or a failed write gives a message, a
 * written file goes to the share sheet with its MIME type.
 */
public final class ExportResultTask implements Runnable {
    public final CardListActivity activity;
    public final boolean empty;
    public final File file;
    public final String mimeType;

    public ExportResultTask(CardListActivity activity, boolean empty, File file, String mimeType) {
        this.activity = activity;
        this.empty = empty;
        this.file = file;
        this.mimeType = mimeType;
    }

    @Override
    public final void run() {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        if (this.empty || this.file == null) {
            Toast.makeText(this.activity, R.string.export_nothing_to_export, Toast.LENGTH_LONG).show();
            return;
        }
        String title = this.activity.getString(this.activity.titleResId());
        BackupWriter.shareFile(this.activity, this.file, this.mimeType, title, title);
    }
}

package tasks;

import android.widget.Toast;

import at.solmerel.pricedex.util.BinderPageSnapshot;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.util.BackupWriter;

import java.io.File;

/**
 * Kind 16 ends a binder page image export on the main thread (CallbackTaskRunnable kind 2): the
 * binder may start the next export, a page that could not be written gives a message, and a
 * written PNG goes to the share sheet.
 */
public final class ResultTask implements Runnable {
    public final Object target;
    public final Object result;
    public final Object extra;
    public final int kind;

    public ResultTask(Object target, Object result, Object extra, int kind) {
        this.target = target;
        this.result = result;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BinderActivity activity = (BinderActivity) this.target;
        String path = (String) this.result;
        BinderPageSnapshot page = (BinderPageSnapshot) this.extra;
        activity.exportInProgress = false;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (path == null) {
            Toast.makeText(activity, R.string.export_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        String subject = activity.getString(R.string.binder_share_subject, page.binderName);
        BackupWriter.shareFile(activity, new File(path), "image/png", activity.getString(R.string.share_collection), subject);
    }
}

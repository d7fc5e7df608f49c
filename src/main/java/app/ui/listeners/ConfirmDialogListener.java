/*
 * Serves as the positive-button handler for three dialogs, chosen by mode. Mode 0 exports a JSON
 * backup from BackupActivity, mode 1 starts a binder page image export from BinderActivity, and
 * any other value accepts a scan prompt in ScanActivity. The owner and payload are cast to
 * different types per mode, so the creator must pass the types that match the mode or the cast
 * fails. The backup branch copies the stored cards, strips the parts the user left unticked,
 * writes a timestamped file and opens a share sheet.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import at.solmerel.pricedex.ui.BackupActivity;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.BackupWriter;
import at.solmerel.pricedex.util.BinderStorage;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dialog click listener shared by the backup export, binder export and scan dialogs.
 *
 * <p>The {@code mode} value selects which handler runs.</p>
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private static final int MODE_BACKUP_EXPORT = 0;
    private static final int MODE_BINDER_EXPORT = 1;

    public final int mode;
    public final androidx.appcompat.app.AppCompatActivity owner;
    /**
     * Dialog checkbox states: four flags for the backup and one for the binder export; the scan
     * branch writes to slot 0 instead of reading it.
     */
    public final boolean[] checked;
    public final Object payload;

    public ConfirmDialogListener(androidx.appcompat.app.AppCompatActivity owner, boolean[] checked, Object payload, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.checked = checked;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case MODE_BACKUP_EXPORT:
                BackupActivity activity = (BackupActivity) this.owner;
                boolean[] checked = this.checked;
                BackupResultCallback callback = (BackupResultCallback) this.payload;
                // The checkbox order is collection, favorites, bookmarks, binders.
                boolean includeCollection = checked[0];
                boolean includeFavorites = checked[1];
                boolean includeBookmarks = checked[2];
                boolean includeBinders = checked[3];
                // With nothing ticked, only a toast is shown and no file is written.
                if (!includeCollection && !includeFavorites && !includeBookmarks && !includeBinders) {
                    Toast.makeText(activity, 2131886238, Toast.LENGTH_SHORT).show();
                    return;
                }
                // From here on, the toasts and file work use the callback's activity rather than
                // the dialog owner.
                BackupActivity owner = callback.activity;
                try {
                    String storageUserId = AppUtils.getUserId(owner);
                    ArrayList cards = CollectionStore.listAll(owner, storageUserId);
                    ArrayList filtered = new ArrayList();
                    for (Object object : cards) {
                        CollectionCard card = (CollectionCard) object;
                        if (card != null) {
                            // Exclusions are applied to the copy, not to the stored card. Example:
                            // a non-favorite card with owned copies and a bookmark, exported with
                            // only favorites ticked, ends with count 0, no favorite and no
                            // bookmark, so it is dropped.
                            CollectionCard copy = card.copy();
                            if (!includeCollection) {
                                copy.ownedCount = 0;
                                copy.ownedCopies = new ArrayList();
                            }
                            if (!includeFavorites) {
                                copy.favorite = false;
                            }
                            if (!includeBookmarks) {
                                copy.bookmarked = false;
                            }
                            if (copy.ownedCount > 0 || copy.favorite || copy.bookmarked) {
                                filtered.add(copy);
                            }
                        }
                    }
                    // Binders are loaded only when ticked; otherwise an empty list keeps the
                    // emptiness check and the JSON call the same.
                    List binders = includeBinders ? BinderStorage.loadBinders(owner, storageUserId) : new ArrayList();
                    if (filtered.isEmpty() && binders.isEmpty()) {
                        Toast.makeText(owner, 2131886582, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String json = BackupWriter.buildJson(null, null, filtered, false, binders);
                    // Locale.ROOT keeps the timestamp digits and format independent of the device
                    // locale.
                    String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
                    File file = BackupWriter.writeFile(owner, "pricedex_backup_" + fileName + ".json", json);
                    // A null file and any Throwable raised during the export both end in the same
                    // error toast.
                    if (file == null) {
                        Toast.makeText(owner, 2131886585, Toast.LENGTH_SHORT).show();
                    } else {
                        BackupWriter.shareFile(owner, file, "application/json", owner.getString(2131886248), owner.getString(2131887096));
                    }
                    return;
                } catch (Throwable throwable) {
                    Toast.makeText(owner, 2131886585, Toast.LENGTH_SHORT).show();
                    return;
                }
            case MODE_BINDER_EXPORT:
                BinderActivity binderActivity = (BinderActivity) this.owner;
                boolean[] exportChecked = this.checked;
                String pageSummary = (String) this.payload;
                // The page summary is passed only when the first checkbox is ticked, and null
                // otherwise.
                binderActivity.exportPageImage(exportChecked[0] ? pageSummary : null);
                return;
            default:
                ScanActivity scanActivity = (ScanActivity) this.owner;
                boolean[] scanFlag = this.checked;
                Runnable onAccept = (Runnable) this.payload;
                // Marks acceptance in the caller's shared flag and clears the scan's running and
                // busy fields before the accept action runs.
                scanFlag[0] = true;
                scanActivity.running = false;
                scanActivity.busy = false;
                onAccept.run();
        }
    }
}

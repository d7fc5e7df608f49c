/*
 * Builds an export file for a collection set in a single run. The given cards are merged with
 * every stored collection card for the language and written out by the supplied FileCreator. The
 * outcome is then posted to the main thread for the activity to report. All inputs are captured at
 * construction, and the task keeps no other state.
 */
package app.ui.listeners;

import android.content.Context;

import at.solmerel.pricedex.ui.CollectionSetActivity;

import java.io.File;
import java.util.ArrayList;

public final class CollectionSetExportTask implements Runnable {
    public final FileCreator exporter;
    public final Context context;
    public final ArrayList cards;
    public final String language;
    public final String fileName;
    public final CollectionSetActivity activity;
    public final String title;
    public final String message;

    public CollectionSetExportTask(CollectionSetActivity activity, FileCreator exporter, Context context, ArrayList cards, String language, String fileName, String title, String message) {
        this.activity = activity;
        this.exporter = exporter;
        this.context = context;
        this.cards = cards;
        this.language = language;
        this.fileName = fileName;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        File file;
        final FileCreator exporter = this.exporter;
        final Context context = this.context;
        final ArrayList cards = this.cards;
        final String language = this.language;
        final String fileName = this.fileName;
        // Listing the store, merging and creating the file all sit inside the try. A failure in
        // any of them is logged under set_export_failed and becomes a null file instead of an
        // exception escaping run.
        try {
            file = exporter.createFile(context, fileName, CollectionSetActivity.mergeCardLists(cards, at.solmerel.pricedex.util.CollectionStore.listAll(context, language)));
        }
        catch (final Throwable error) {
            at.solmerel.pricedex.util.AppLog.logError("set_export_failed", error);
            file = null;
        }
        final CollectionSetActivity activity = this.activity;
        final String title = this.title;
        final String message = this.message;
        // The main-thread runnable follows in both outcomes, carrying either the file or null
        // along with the title and message.
        at.solmerel.pricedex.util.AppExecutors.runOnMainThread(new tasks.ActivityRunnable(activity, file, title, message, 9));
    }
}

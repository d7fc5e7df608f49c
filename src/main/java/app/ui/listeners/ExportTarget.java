/*
 * Produces export files from a list and two stored strings. createExportFile renders a PDF from
 * the list and writes the bytes, while createFile writes the list as JSON.
 */
package app.ui.listeners;

import android.content.Context;

import at.solmerel.pricedex.util.BackupWriter;

import java.io.File;
import java.util.ArrayList;

public final class ExportTarget implements ExportFileFactory, FileCreator {
    public final String name;
    public final String folder;

    public ExportTarget(final String name, final String folder) {
        this.name = name;
        this.folder = folder;
    }

    @Override
    public File createExportFile(final Context context, final ArrayList list) {
        final byte[] bytes = BackupWriter.renderPdf(context, this.name, list);
        // An empty render returns null, so no empty file is written.
        if (bytes.length == 0) {
            return null;
        }
        return BackupWriter.writeBytes(context, this.folder, bytes);
    }

    @Override
    public File createFile(final Context context, final String s, final ArrayList list) {
        // The file name is s plus .json; both stored strings and the list go into buildJson, along
        // with true and null.
        return BackupWriter.writeText(context, s + ".json", BackupWriter.buildJson(this.name, this.folder, list, true, null));
    }
}

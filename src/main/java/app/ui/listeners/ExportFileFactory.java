/*
 * Builds the export file from collected items. BackgroundTask calls it only when the list is not
 * empty.
 */
package app.ui.listeners;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public interface ExportFileFactory {
    File createExportFile(Context context, ArrayList items);
}

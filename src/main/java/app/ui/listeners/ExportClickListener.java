/*
 * Handles the export format buttons in a bottom sheet. Each action closes the sheet, builds a file
 * name with the matching extension, and calls exportAs with the MIME type and an object that
 * writes that format. Action 0 is CSV, 1 is PDF, 2 is XLSX, and any other action is JSON.
 */
package app.ui.listeners;

import android.view.View;

import exporters.ExportWriter;
import tasks.ExportJob;

public final class ExportClickListener implements View.OnClickListener {
    public final int action;
    public final CardListActivity host;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public ExportClickListener(final CardListActivity host, final com.google.android.material.bottomsheet.BottomSheetDialog dialog, final int action) {
        this.action = action;
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0: {
                // Dismissing first means the sheet is already gone when exportAs runs.
                this.dialog.dismiss();
                final String fileName = this.host.exportFileName("csv");
                this.host.exportAs("text/csv", new ExportWriter(fileName, 7));
                return;
            }
            case 1: {
                this.dialog.dismiss();
                final String title = this.host.getString(this.host.titleResId());
                final String fileName = this.host.exportFileName("pdf");
                // The PDF target receives the screen title resolved from titleResId and the
                // generated file name.
                this.host.exportAs("application/pdf", new ExportTarget(title, fileName));
                return;
            }
            case 2: {
                this.dialog.dismiss();
                final String title = this.host.getString(this.host.titleResId());
                final String fileName = this.host.exportFileName("xlsx");
                // XLSX uses the two-string ExportWriter constructor with the title and file name,
                // whereas CSV passes only the file name and code 7.
                this.host.exportAs("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", new ExportWriter(title, fileName));
                return;
            }
            default: {
                this.dialog.dismiss();
                // JSON passes the host's userId as the key for ExportJob instead of a title.
                final String exportKey = this.host.userId;
                final String fileName = this.host.exportFileName("json");
                this.host.exportAs("application/json", new ExportJob(this.host, exportKey, fileName, 9));
                return;
            }
        }
    }
}

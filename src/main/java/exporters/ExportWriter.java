package exporters;

import android.content.Context;

import app.ui.listeners.ExportFileFactory;
import at.solmerel.pricedex.util.BackupWriter;
import at.solmerel.pricedex.util.ExportUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Writes a card list export: kind 7 (built with the file name) a CSV file, kind 2 (built with a
 * title and the file name) an XLSX workbook.
 */
public final class ExportWriter implements ExportFileFactory {
    public final String title;
    public final String fileName;
    public final int kind;

    public ExportWriter(String fileName, int kind) {
        this.title = null;
        this.fileName = fileName;
        this.kind = kind;
    }

    public ExportWriter(String title, String fileName) {
        this.title = title;
        this.fileName = fileName;
        this.kind = 2;
    }

    @Override
    public File createExportFile(Context context, ArrayList items) {
        switch (this.kind) {
            case 7:
                return BackupWriter.writeText(context, this.fileName, ExportUtils.buildCsv(items));
            default: {
                byte[] data = ExportUtils.buildXlsx(context, items);
                return data.length == 0 ? null : BackupWriter.writeBytes(context, this.fileName, data);
            }
        }
    }
}

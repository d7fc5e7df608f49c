package tasks;

import android.content.Context;

import app.ui.listeners.CardListActivity;
import app.ui.listeners.ExportFileFactory;
import at.solmerel.pricedex.util.BackupWriter;

import java.io.File;
import java.util.ArrayList;

/**
 * Writes a card list export by kind. Kind 9: the list screen's own JSON snapshot of the user's
 * list (CardListActivity.exportJson) as a .json file.
 */
public final class ExportJob implements ExportFileFactory {
    public final CardListActivity host;
    public final String userId;
    public final String fileName;
    public final int kind;

    public ExportJob(CardListActivity host, String userId, String fileName, int kind) {
        this.host = host;
        this.userId = userId;
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public File createExportFile(Context context, ArrayList items) {
        return BackupWriter.writeText(context, this.fileName, this.host.exportJson(this.userId));
    }
}

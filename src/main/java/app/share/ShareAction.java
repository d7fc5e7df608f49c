package app.share;

import android.content.Context;

import app.ui.listeners.FileCreator;
import at.solmerel.pricedex.util.BackupWriter;

import java.io.File;
import java.util.ArrayList;

/**
 * File writer chosen by kind. Kind 9 renders the cards as a PDF titled with the given title; an
 * empty render writes no file.
 */
public final class ShareAction implements FileCreator {
    public final String title;
    public final int kind;

    public ShareAction(String title, int kind) {
        this.title = title;
        this.kind = kind;
    }

    @Override
    public File createFile(Context ctx, String baseName, ArrayList cards) {
        byte[] bytes = BackupWriter.renderPdf(ctx, this.title, cards);
        return bytes.length == 0 ? null : BackupWriter.writeBytes(ctx, baseName + ".pdf", bytes);
    }
}

/*
 * Turns the user's collection into export files and hands them to other apps. collectItems picks
 * the cards of one list screen from CollectionStore; buildJson or renderPdf turns cards into
 * content, and writeBytes, which writeFile, writeText and saveImage all go through, stores it
 * under exportDir, replacing any file of the same name. shareFile then sends a written File as a
 * content URI. Write failures come back as null or an empty array rather than as exceptions, so
 * callers check before sharing.
 */
package at.solmerel.pricedex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes backup and export files (JSON, text, PDF, PNG) into the app's cache "exports" folder and
 * shares them through the FileProvider.
 */
public final class BackupWriter {
    /**
     * Appended to the package name in shareFile; the result must equal the authority the
     * FileProvider is registered under, or getUriForFile throws.
     */
    public static final String AUTHORITY_SUFFIX = ".fileprovider";

    private BackupWriter() {
    }

    /**
     * The cards of one list screen: 2 favorites, 3 bookmarks, anything else the owned cards.
     */
    public static ArrayList collectItems(int listId, Context context, String userId) {
        ArrayList items = new ArrayList();
        for (Object object : CollectionStore.listAll(context, userId)) {
            CollectionCard card = (CollectionCard) object;
            if (card == null) {
                continue;
            }
            // Example: list 2 keeps a favorite even with ownedCount 0, while any id other than 2
            // or 3 keeps only cards with ownedCount of at least 1.
            boolean keep = listId == 2 ? card.favorite : listId == 3 ? card.bookmarked : card.ownedCount > 0;
            if (keep) {
                items.add(card);
            }
        }
        return items;
    }

    /**
     * A CollectionExport snapshot as JSON (the form CollectionStore.mergeRemote reads back);
     * pretty prints it for the human-readable set exports.
     */
    public static String buildJson(String setId, String setName, List cards, boolean pretty, List binders) {
        CollectionExport export = new CollectionExport();
        export.setId = setId;
        export.setName = setName;
        // Set at build time, so two builds of the same cards differ in exportedAtMs.
        export.exportedAtMs = System.currentTimeMillis();
        export.cards = cards;
        export.binders = binders;
        // Pretty printing only adds whitespace, so both forms parse the same.
        Gson gson = pretty ? new GsonBuilder().setPrettyPrinting().create() : new Gson();
        return gson.toJson(export);
    }

    public static File exportDir(Context context) {
        File dir = new File(context.getCacheDir(), "exports");
        // The result of mkdirs is ignored; if the folder cannot be made, the write in writeBytes
        // fails and returns null.
        dir.mkdirs();
        return dir;
    }

    public static File writeFile(Context context, String fileName, String json) {
        return writeBytes(context, fileName, json.getBytes(StandardCharsets.UTF_8));
    }

    public static File writeText(Context context, String fileName, String text) {
        return writeFile(context, fileName, text);
    }

    /** Returns null when the file could not be written. */
    public static File writeBytes(Context context, String fileName, byte[] bytes) {
        File file = new File(exportDir(context), fileName);
        // Opening without append truncates an existing file, and try-with-resources closes the
        // stream on both paths.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            AppLog.logError("export_write_failed", e);
            return null;
        }
        return file;
    }

    /** Writes a PNG and returns its path, or null when it could not be written. */
    public static String saveImage(Context context, String fileName, byte[] png) {
        File file = writeBytes(context, fileName, png);
        return file == null ? null : file.getAbsolutePath();
    }

    /** One A4 page per 40 cards: the title, then name, set, number and count per line. */
    public static byte[] renderPdf(Context context, String title, List cards) {
        // Null or empty input gives a zero-length array, not a PDF with a blank page.
        if (cards == null || cards.isEmpty()) {
            return new byte[0];
        }
        PdfDocument document = new PdfDocument();
        Paint paint = new Paint();
        paint.setTextSize(11f);
        int perPage = 40;
        // A 595 by 842 point page is A4 at 72 points per inch. Example: 85 cards start pages at 0,
        // 40 and 80, giving 3 pages with 40, 40 and 5 lines.
        for (int start = 0, page = 1; start < cards.size(); start += perPage, page++) {
            PdfDocument.Page pdfPage = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, page).create());
            Canvas canvas = pdfPage.getCanvas();
            // The title sits at 40, and each card line drops 18 more, so the 40th line lands at
            // 760, inside the 842-point page.
            float y = 40f;
            paint.setFakeBoldText(true);
            canvas.drawText(title == null ? "" : title, 36f, y, paint);
            paint.setFakeBoldText(false);
            for (int i = start; i < Math.min(cards.size(), start + perPage); i++) {
                CollectionCard card = (CollectionCard) cards.get(i);
                y += 18f;
                // The name falls back to cardId, and the set name to setId, then to empty.
                // Example: a card with name "Pikachu", setName "Base", localId "58" and ownedCount
                // 2 prints "Pikachu  ·  Base #58  ×2".
                String line = (card.name == null ? card.cardId : card.name)
                        + "  ·  " + (card.setName == null ? (card.setId == null ? "" : card.setId) : card.setName)
                        + (card.localId == null ? "" : " #" + card.localId)
                        + (card.ownedCount > 0 ? "  ×" + card.ownedCount : "");
                canvas.drawText(line, 36f, y, paint);
            }
            document.finishPage(pdfPage);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            document.writeTo(out);
        } catch (IOException e) {
            // A write failure returns the same empty array as empty input; finally still closes
            // the document.
            return new byte[0];
        } finally {
            document.close();
        }
        return out.toByteArray();
    }

    /** Shares the file through a chooser with the given title; the subject goes with it. */
    public static void shareFile(Context context, File file, String mimeType, String title, String subject) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mimeType);
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Lets the receiving app read the content URI without broader access.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

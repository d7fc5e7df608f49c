package app.ui.listeners;

import android.content.Context;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.util.BackupWriter;
import at.solmerel.pricedex.util.ExportUtils;

import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;


import java.io.File;
import java.util.ArrayList;

/**
 * One class covers several roles, chosen by kind: kind 4 and 5 pick their own registrar factory in
 * create and every other kind uses the default one; kind 1 exports CSV in createFile.
 */
public final class FileExporter
        implements CardFilter,
                FileCreator,
                ComponentFactory,
                listeners.CollectionListener {

    public final int kind;

    public FileExporter(int i) {
        this.kind = i;
    }

    /**
     * The format code is ignored, so every instance built this way has kind 2: it exports .xlsx
     * and resolves through the default branch.
     */
    public FileExporter(String formatCode) {
        this.kind = 2;
    }

    @Override
    public Object create(ComponentContainer resolver) {
        // The transport registrar's factories: start the transport runtime, then a factory for
        // the chosen backend.
        TransportRuntime.initialize(resolver.get(Context.class));
        switch (kind) {
            case 4:
                return TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE);
            case 5:
                return TransportRuntime.getInstance().newFactory(CCTDestination.LEGACY_INSTANCE);
            default:
                return TransportRuntime.getInstance().newFactory(CCTDestination.LEGACY_INSTANCE);
        }
    }

    /** Kind 3: the end of the background collection refresh; nothing more to do. */
    @Override
    public void onResult(boolean result) {
    }

    @Override
    public boolean matches(SearchCard card) {
        // Every card passes this filter.
        return true;
    }

    // Kind 1 writes a CSV file, any other kind an .xlsx workbook.
    @Override
    public File createFile(Context ctx, String baseName, ArrayList cards) {
        switch (kind) {
            case 1:
                {
                    return BackupWriter.writeText(ctx, baseName + ".csv", ExportUtils.buildCsv(cards));
                }
            default:
            {
                byte[] data = ExportUtils.buildXlsx(ctx, cards);
                // An empty workbook yields null instead of a file, so callers must handle a null
                // result.
                return data.length == 0 ? null : BackupWriter.writeBytes(ctx, baseName + ".xlsx", data);
            }
        }
    }
}

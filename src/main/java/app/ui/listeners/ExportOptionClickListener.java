/*
 * Starts an export of the collection set from a bottom sheet in one of four formats. Each click
 * reads the chosen scope from the chip group, closes the sheet, and hands a MIME type with a
 * matching exporter to the activity's exportCards. Kind 0 exports JSON, kind 1 CSV, and kind 2 PDF
 * through a ShareAction. Any other kind exports an Excel workbook.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.view.View;

import app.share.ShareAction;
import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.util.AppUtils;

import com.google.android.material.chip.ChipGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ExportOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final CollectionSetActivity activity;
    public final ChipGroup chipGroup;
    public final BottomSheetDialog dialog;

    public ExportOptionClickListener(CollectionSetActivity collectionSetActivity, ChipGroup chipGroup, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.activity = collectionSetActivity;
        this.chipGroup = chipGroup;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                int n = CollectionSetActivity.getSelectedScope(this.chipGroup);
                this.dialog.dismiss();
                // The JSON exporter is built from the set id and set name that the activity holds
                // at click time.
                ExportTarget jsonExporter = new ExportTarget(this.activity.setId, this.activity.setName);
                this.activity.exportCards(n, "application/json", jsonExporter);
                return;
            }
            case 1: {
                int n = CollectionSetActivity.getSelectedScope(this.chipGroup);
                this.dialog.dismiss();
                FileExporter fileExporter = new FileExporter(1);
                this.activity.exportCards(n, "text/csv", fileExporter);
                return;
            }
            case 2: {
                int n = CollectionSetActivity.getSelectedScope(this.chipGroup);
                this.dialog.dismiss();
                // The title comes from AppUtils.firstNonEmpty over the set name and the localized
                // collection string, so an unnamed set still gets a title for the PDF.
                String title = AppUtils.firstNonEmpty(this.activity.setName, this.activity.getString(R.string.collection));
                ShareAction shareAction = new ShareAction(title, 9);
                this.activity.exportCards(n, "application/pdf", shareAction);
                return;
            }
            default: {
                int n = CollectionSetActivity.getSelectedScope(this.chipGroup);
                this.dialog.dismiss();
                String title = AppUtils.firstNonEmpty(this.activity.setName, this.activity.getString(R.string.collection));
                // Unlike the CSV case, the Excel exporter is built from the title rather than from
                // a kind number.
                FileExporter fileExporter = new FileExporter(title);
                this.activity.exportCards(n, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", fileExporter);
                return;
            }
        }
    }
}

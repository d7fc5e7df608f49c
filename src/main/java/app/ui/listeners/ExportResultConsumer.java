/*
 * Reports the outcome of a bulk collection change on the set screen. Kind 0 takes a PagedItems and
 * shows a toast with its pageIndex formatted into the updated message. Any other kind takes a
 * SetPageResult and may offer an undo through a snackbar whose action hands the result to a
 * ClickHandler.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.widget.Toast;

import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.util.PagedItems;
import at.solmerel.pricedex.util.SetPageResult;

import java.util.function.Consumer;

public final class ExportResultConsumer implements Consumer {
    public final int kind;
    public final CollectionSetActivity activity;

    public ExportResultConsumer(CollectionSetActivity collectionSetActivity, int kind) {
        this.kind = kind;
        this.activity = collectionSetActivity;
    }

    @Override
    public final void accept(Object object) {
        CollectionSetActivity collectionSetActivity = this.activity;
        switch (this.kind) {
            case 0: {
                PagedItems pagedItems = (PagedItems) object;
                Toast.makeText(collectionSetActivity, collectionSetActivity.getString(R.string.collection_bulk_updated, pagedItems.pageIndex), Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                SetPageResult setPageResult = (SetPageResult) object;
                // When pageIndex is 0, only a toast showing 0 appears and no undo is offered.
                if (setPageResult.page.pageIndex == 0) {
                    Toast.makeText(collectionSetActivity, collectionSetActivity.getString(R.string.collection_bulk_updated, new Object[]{0}), Toast.LENGTH_SHORT).show();
                } else {
                    // The currency code is read now and passed to the undo handler together with
                    // the before and after cards.
                    String currencyCode = collectionSetActivity.currencyCode;
                    // The snackbar stays for 10000 ms, which leaves ten seconds to tap undo.
                    com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(collectionSetActivity.findViewById(android.R.id.content), collectionSetActivity.getString(R.string.collection_bulk_changed, new Object[]{setPageResult.page.pageIndex}), 10000);
                    snackbar.setAction(R.string.collection_undo, new ClickHandler(collectionSetActivity, currencyCode, setPageResult, 2));
                    snackbar.show();
                }
            }
        }
    }
}

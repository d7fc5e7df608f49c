/*
 * Reacts to a PagedItems result on the collection-set screen by showing a toast and, when there
 * are items, running a follow-up callback.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.Toast;

import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.util.PagedItems;

import java.util.function.Consumer;

public final class ExportResultConsumer2 implements Consumer {
    public final int messageResId;
    public final Runnable onDone;

    public ExportResultConsumer2(CollectionSetActivity collectionSetActivity, int messageResId, Runnable runnable) {
        this.activity = collectionSetActivity;
        this.messageResId = messageResId;
        this.onDone = runnable;
    }

    @Override
    public final void accept(final Object result) {
        final PagedItems items = (PagedItems) result;
        final Context context = this.activity;
        final int pageIndex = items.pageIndex;
        final int pageSize = items.pageSize;
        // Shows the toast unless the index is 0 and the size nonzero. Index 3 with size 5 toasts
        // with 3 and runs onDone, index 0 with size 0 only toasts, and index 0 with size 5 only
        // runs onDone.
        if (pageIndex > 0 || pageSize == 0) {
            Toast.makeText(context, context.getString(this.messageResId, new Object[]{pageIndex}), Toast.LENGTH_SHORT).show();
        }
        if (pageSize > 0) {
            this.onDone.run();
        }
    }

    public final CollectionSetActivity activity;
}

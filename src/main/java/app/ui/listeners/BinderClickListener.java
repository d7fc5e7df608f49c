/*
 * Handles four binder buttons, chosen by kind: close, previous page, next page and a page picker.
 * Kinds 1 and 2 pass currentPage minus or plus one straight to goToPage, so any range limit
 * belongs to goToPage. Every other kind builds a single-choice dialog that lists each page, checks
 * the current one, and leaves the choice to BinderDialogListener.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.view.View;

import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.util.CardBinder;

public final class BinderClickListener implements View.OnClickListener {
    public final int kind;

    public final BinderActivity activity;

    public BinderClickListener(BinderActivity binderActivity, int kind) {
        this.kind = kind;
        this.activity = binderActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.goToPage(activity.currentPage - 1);
                return;
            case 2:
                activity.goToPage(activity.currentPage + 1);
                return;
            default:
                BinderActivity binderActivity = activity;
                CardBinder cardBinder = binderActivity.binder;
                // If no binder is loaded, the picker click does nothing.
                if (cardBinder != null) {
                    CharSequence[] charSequenceArr = new CharSequence[cardBinder.pages];
                    int i2 = 0;
                    while (i2 < charSequenceArr.length) {
                        // Each label gets the page number i2 + 1 and the page total. With 3 pages,
                        // index 0 is formatted with 1 and 3, and index 2 with 3 and 3.
                        int i3 = i2 + 1;
                        charSequenceArr[i2] = binderActivity.getString(R.string.binder_goto_page, Integer.valueOf(i3), Integer.valueOf(binderActivity.binder.pages));
                        i2 = i3;
                    }
                    com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(binderActivity);
                    // currentPage is passed as the checked position in the zero-based label array.
                    int i4 = binderActivity.currentPage;
                    BinderDialogListener listener = new BinderDialogListener(binderActivity, 1);
                    builder.setSingleChoiceItems(charSequenceArr, i4, listener);
                    builder.show();
                    return;
                }
                return;
        }
    }
}

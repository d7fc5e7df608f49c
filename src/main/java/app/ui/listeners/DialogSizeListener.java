/*
 * The width is applied from onShow, once the dialog has a window. Height is left to wrap its
 * content.
 */
package app.ui.listeners;

import android.content.Context;

import at.solmerel.pricedex.util.AppUtils;

/**
 * Caps a dialog's width at 520dp, leaving 16dp on each side of the screen.
 */
public final class DialogSizeListener implements android.content.DialogInterface.OnShowListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final Context context;

    public DialogSizeListener(androidx.appcompat.app.AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onShow(android.content.DialogInterface dialogInterface) {
        // Without a window there is nothing to size, so the dialog keeps its default layout.
        if (dialog.getWindow() != null) {
            android.util.DisplayMetrics metrics =
                    context.getResources().getDisplayMetrics();
            // On a 360dp-wide screen the limit is 328dp, which is below 520dp, so 328dp is used.
            // On a 600dp screen the limit is 568dp, so the 520dp cap wins.
            int maxWidth = metrics.widthPixels - AppUtils.dpToPx(context, 32);
            int prefWidth = AppUtils.dpToPx(context, 520);
            dialog.getWindow().setLayout(Math.min(maxWidth, prefWidth),
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

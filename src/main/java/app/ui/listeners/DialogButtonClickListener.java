/*
 * Handles the first three rows of the card actions bottom sheet. Each mode dismisses the sheet and
 * then calls performClick on a button of the activity, so that button's own handler does the work.
 * If the activity's button field is null, the tap only closes the sheet.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.CardDetailsActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

public final class DialogButtonClickListener implements View.OnClickListener {
    /**
     * Modes 0 and 1 have their own cases, and every other value clicks the collection button.
     */
    public final int mode;
    public final CardDetailsActivity activity;
    public final BottomSheetDialog dialog;
    public DialogButtonClickListener(CardDetailsActivity activity, BottomSheetDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // The sheet is dismissed before the click in every branch, so it is closed even
                // when the button field is null.
                dialog.dismiss();
                MaterialButton button = activity.wishlistButton;
                if (button != null) {
                    button.performClick();
                }
                return;
            }

            case 1: {
                dialog.dismiss();
                MaterialButton button = activity.favoriteButton;
                if (button != null) {
                    button.performClick();
                }
                return;
            }

            default: {
                dialog.dismiss();
                MaterialButton button = activity.collectionButton;
                if (button != null) {
                    button.performClick();
                }
                return;
            }
        }
    }
}

package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.content.DialogInterface;

import at.solmerel.pricedex.ui.ScanActivity;

/**
 * Item click on a list dialog of the scan screen. Kind 7 is the scan options list (array
 * R.array.scan_options): item 0 reads the card number on the left, item 1 on the right, item 2 toggles the
 * old card layout, item 3 toggles forced Mega detection, any later item sends feedback.
 */
public final class ItemChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ScanActivity activity;
    public final String[] items;

    public ItemChoiceListener(ScanActivity activity, String[] items, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ScanActivity activity = this.activity;
        switch (which) {
            case 0:
                activity.numberOnRight = false;
                break;
            case 1:
                activity.numberOnRight = true;
                break;
            case 2:
                activity.oldLayout = !activity.oldLayout;
                break;
            case 3:
                activity.forceMega = !activity.forceMega;
                break;
            default:
                activity.sendFeedbackEmail(null, items[which]);
                return;
        }
        // A changed reading mode starts the vote over.
        activity.resetSearchState(false);
        activity.refreshUi();
    }
}

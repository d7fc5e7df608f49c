/*
 * Handles the two buttons of the scan result dialog. One adds a copy of the scanned card to the
 * collection and toasts the count that addOwned returns. The other closes the dialog and opens the
 * card's details with the scan context. Only the constructor used sets the mode, and the two
 * constructors differ in argument order.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;

import app.cardname.CardNameUtils;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionStore;


public final class ScanDialogClickListener2 implements View.OnClickListener {
    public final int mode;

    /**
     * The dialog-then-card argument order selects mode 1, the details action.
     */
    public ScanDialogClickListener2(ScanActivity scanActivity, Dialog dialog, SearchCard searchCard) {
        this.mode = 1;
        this.activity = scanActivity;
        this.dialog = dialog;
        this.card = searchCard;
    }

    @Override
    public final void onClick(final View view) {
        int currentMode = this.mode;
        final SearchCard card = this.card;
        final Dialog dialog = this.dialog;
        switch (currentMode) {
            case 0:
                final ScanActivity scanActivity = this.activity;
                int count = 0;
                // A card without an id is not stored, and the toast then shows 0.
                if (!TextUtils.isEmpty(card.id)) {
                    count = CollectionStore.addOwned(scanActivity, AppUtils.getUserId(scanActivity), scanActivity.buildCardRecord(card), 1, null, null, null);
                }
                // Feedback, toast and dismissal happen whether or not the card was stored.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                scanActivity.showToast(scanActivity.getString(R.string.collection_copies_added, Integer.valueOf(count)));
                dialog.dismiss();
                return;
            default:
                final ScanActivity scanActivity2 = this.activity;
                // The dialog is dismissed before the id check, so a card without an id still
                // closes the dialog but opens nothing.
                dialog.dismiss();
                if (!TextUtils.isEmpty(card.id)) {
                    final Intent intent = new Intent(scanActivity2, CardDetailsActivity.class);
                    intent.putExtra("EXTRA_LANG", scanActivity2.getCardLanguage(card));
                    intent.putExtra("EXTRA_CARD_ID", card.id);
                    // For both name and collector number, the manual value is passed to
                    // firstNonBlank ahead of the detected one.
                    intent.putExtra("EXTRA_SCAN_NAME", CardNameUtils.firstNonBlank(scanActivity2.manualName, scanActivity2.detectedName));
                    intent.putExtra("EXTRA_SCAN_COLLECTOR", CardNameUtils.firstNonBlank(scanActivity2.manualNumber, scanActivity2.detectedNumber));
                    scanActivity2.startActivity(intent);
                }
        }
    }

    public final Dialog dialog;

    /**
     * The card-then-dialog argument order selects mode 0, the add-to-collection action.
     */
    public ScanDialogClickListener2(ScanActivity scanActivity, SearchCard searchCard, Dialog dialog) {
        this.mode = 0;
        this.activity = scanActivity;
        this.card = searchCard;
        this.dialog = dialog;
    }

    public final ScanActivity activity;
    public final SearchCard card;
}

/*
 * Dialog-button callback that opens the activity's add dialog for the card detail it was built
 * with, passing null as the second argument.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardDetailsActivity;

public final class CardDetailClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CardDetailsActivity activity;
    public final CardDetail detail;
    /**
     * CardDetailsClickListener3 creates this with mode 0 as the positive button of its version
     * picker dialog.
     */
    public CardDetailClickListener(CardDetailsActivity activity, CardDetail detail, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both branches make the same showAddDialog call with a null second argument.
        switch (mode) {
            case 0: {
                activity.showAddDialog(detail, null);
                return;
            }

            default: {
                activity.showAddDialog(detail, null);
                return;
            }
        }
    }
}

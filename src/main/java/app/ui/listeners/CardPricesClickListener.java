/*
 * One click listener class serves several controls of CardPricesActivity, chosen by a kind fixed
 * at construction. Kinds 0 and 1 each open an OK-only help dialog about one of the two price
 * sources, and any other kind finishes the activity.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.CardPricesActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class CardPricesClickListener implements View.OnClickListener {

    /**
     * Only 0 and 1 have their own branches; every other value, such as 2, falls to the default
     * branch and closes the screen.
     */
    public final int kind;
    public final CardPricesActivity activity;

    public CardPricesClickListener( CardPricesActivity cardPricesActivity, int kind) {
        this.kind = kind;
        this.activity = cardPricesActivity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Activity activity = this.activity;
        switch (kind) {
            case 0: {
                // The positive button has no listener, so pressing it only dismisses the dialog.
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                dialogBuilder.setTitle(R.string.provider_app_name);
                dialogBuilder.setMessage(R.string.help_cardmarket_price_message);
                dialogBuilder.setPositiveButton(android.R.string.ok, null);
                dialogBuilder.show();
                break;
            }
            case 1: {
                MaterialAlertDialogBuilder dialogBuilder2 = new MaterialAlertDialogBuilder(activity);
                dialogBuilder2.setTitle(R.string.provider_app_name);
                dialogBuilder2.setMessage(R.string.help_tcgplayer_price_message);
                dialogBuilder2.setPositiveButton(android.R.string.ok, null);
                dialogBuilder2.show();
                break;
            }
            default: {
                activity.finish();
                break;
            }
        }
    }
}

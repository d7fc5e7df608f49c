/*
 * Handles a tap on a premium plan. Mode 0 shows a confirmation dialog before replacing billing;
 * any other mode starts the purchase flow at once.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.PremiumActivity;

public final class PremiumClickListener2 implements View.OnClickListener {
    /** 0 = ask for confirmation first, otherwise start the purchase directly. */
    public final int kind;
    public final PremiumActivity activity;
    /**
     * The product whose purchase is started, either directly or through the dialog's continue
     * button.
     */
    public final com.android.billingclient.api.ProductDetails callback;

    public PremiumClickListener2(PremiumActivity activity, com.android.billingclient.api.ProductDetails callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: // confirmation dialog
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(this.activity);
                builder.setTitle(R.string.dialog_replace_billing_title);
                builder.setMessage(R.string.dialog_replace_billing_msg);
                // The continue button gets a DialogActionListener3 with the activity, the product
                // and mode 3.
                builder.setPositiveButton(R.string.btn_continue, new DialogActionListener3(this.activity, this.callback, 3));
                PremiumDialogAction listener =
                        new PremiumDialogAction(this.activity, 3);
                // Neutral button.
                builder.setNeutralButton(R.string.btn_cancel, listener);
                // A null listener means the cancel button just closes the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                break;
            default: // direct purchase
                // Runs without confirmation, using the activity's billing client and the stored
                // product.
                this.activity.billing.launchPurchaseFlow(this.activity, this.callback);
                break;
        }
    }
}

package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.PremiumActivity;

/**
 * Click handler on the premium screen. Kind 0 asks before replacing billing; any other kind starts
 * the purchase at once.
 */
public final class PremiumClickListener2 implements View.OnClickListener {
    /** 0 = ask for confirmation first, otherwise start the purchase directly. */
    public final int kind;
    public final PremiumActivity activity;
    public final y1.k_2 callback;

    public PremiumClickListener2(PremiumActivity activity, y1.k_2 callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: // confirmation dialog
                // Builds a dialog with three buttons: continue runs the purchase callback, neutral
                // cancel goes to PremiumDialogAction, and negative cancel only closes.
                v3.b_2 builder = new v3.b_2(this.activity);
                builder.u(R.string.dialog_replace_billing_title);
                builder.q(R.string.dialog_replace_billing_msg);
                builder.t(R.string.btn_continue, new DialogActionListener3(this.activity, this.callback, 3));
                PremiumDialogAction listener =
                        new PremiumDialogAction(this.activity, 3);
                // Neutral button, set directly on the alert params.
                e.d_2 ap = (e.d_2) builder.c_2;
                // Neutral text and listener are written straight into the builder's params instead
                // of through a builder method.
                ap.l = ap.a.getText(R.string.btn_cancel);
                ap.m = listener;
                builder.s(android.R.string.cancel, null);
                builder.n();
                break;
            default: // direct purchase
                // The callback given to the constructor is handed to launchPurchase.
                this.activity.billing.launchPurchase(this.activity, this.callback);
                break;
        }
    }
}

package app.ui.listeners;

import android.content.DialogInterface;

import at.solmerel.pricedex.ui.PremiumActivity;

/**
 * Premium dialog buttons, chosen by kind. Kind 3: the replace-subscription dialog's cancel button
 * opens the Play subscriptions page, where the running subscription is cancelled.
 */
public final class PremiumDialogAction implements DialogInterface.OnClickListener {
    public final PremiumActivity activity;
    public final int kind;

    public PremiumDialogAction(PremiumActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 3:
            default:
                this.activity.openSubscriptions();
                return;
        }
    }
}

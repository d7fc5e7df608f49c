package refresh;

import at.solmerel.pricedex.ui.CardDetailsActivity;

/**
 * Runs on the main thread once the exchange rate is known (kind 2): the card details screen
 * shows its price summary again with the rate.
 */
public final class RefreshRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public RefreshRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        CardDetailsActivity activity = (CardDetailsActivity) target;
        if (activity.isFinishing() || activity.isDestroyed() || activity.card == null) {
            return;
        }
        activity.bindPriceSummary(activity.card);
    }
}

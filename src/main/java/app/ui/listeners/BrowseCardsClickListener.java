/*
 * Routes clicks on the browse screen to one of three actions chosen by the mode given at
 * construction: closing the activity, reloading cards, or reloading only while the empty state is
 * shown.
 */
package app.ui.listeners;

import at.solmerel.pricedex.ui.BrowseCardsActivity;

public final class BrowseCardsClickListener implements android.view.View.OnClickListener {
    public final int mode;

    public BrowseCardsClickListener(BrowseCardsActivity browseCardsActivity, int i) {
        this.mode = i;
        this.activity = browseCardsActivity;
    }

    @Override
    public final void onClick(final android.view.View view) {
        int currentMode = this.mode;
        final BrowseCardsActivity browseCardsActivity = this.activity;
        switch (currentMode) {
            case 0:
                browseCardsActivity.finish();
                return;
            case 1:
                // Skips reloading once the activity is finishing or destroyed, so a late click
                // starts no load.
                if (!browseCardsActivity.isFinishing() && !browseCardsActivity.isDestroyed()) {
                    browseCardsActivity.loadCards();
                    return;
                }
                return;
            default:
                // Any other mode reloads only when the empty state is shown and ignores the click
                // otherwise.
                if (browseCardsActivity.isEmptyState) {
                    browseCardsActivity.loadCards();
                    return;
                }
                return;
        }
    }

    public final BrowseCardsActivity activity;
}

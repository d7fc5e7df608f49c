/*
 * Routes a click on a collection set view by mode: modes 0 and 1 both call fetchSetDetail, and any
 * other mode finishes the activity.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.CollectionSetActivity;


public final class CollectionSetClickListener implements View.OnClickListener {
    public final int mode;
    public final CollectionSetActivity activity;

    public CollectionSetClickListener(CollectionSetActivity collectionSetActivity, int mode) {
        this.mode = mode;
        this.activity = collectionSetActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        CollectionSetActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // fetchSetDetail is called on every click with no guard, so repeated taps make
                // repeated calls.
                activity.fetchSetDetail();
                return;
            }
            case 1: {
                activity.fetchSetDetail();
                return;
            }
            default: {
                activity.finish();
                return;
            }
        }
    }
}

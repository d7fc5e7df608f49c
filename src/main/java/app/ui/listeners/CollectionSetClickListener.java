package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.CollectionSetActivity;

import java.util.ArrayList;

/**
 * Click handler for CollectionSetActivity with the mode fixed at construction. Modes 0 and 1 both
 * reload the set detail, and any other mode closes the activity.
 */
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
                ArrayList sortOptions = CollectionSetActivity.sortOptions;
                activity.fetchSetDetail();
                return;
            }
            case 1: {
                ArrayList sortOptions = CollectionSetActivity.sortOptions;
                activity.fetchSetDetail();
                return;
            }
            default: {
                ArrayList sortOptions = CollectionSetActivity.sortOptions;
                activity.finish();
                return;
            }
        }
    }
}

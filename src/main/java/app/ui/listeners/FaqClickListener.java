/*
 * Click handler for the FAQ screen. Mode 0 runs the activity's back handling, and any other mode
 * empties the search field if it exists.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.TextView;

import at.solmerel.pricedex.ui.FaqActivity;

public final class FaqClickListener implements View.OnClickListener {
    public final int mode;
    public final FaqActivity activity;
    public FaqClickListener(FaqActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                activity.handleBack();
                return;
            }

            default: {
                TextView searchField = activity.searchField;
                if (searchField != null) {
                    // setText notifies any TextWatcher attached to the field, just as a user
                    // deleting the text would.
                    searchField.setText("");
                }
                return;
            }
        }
    }
}

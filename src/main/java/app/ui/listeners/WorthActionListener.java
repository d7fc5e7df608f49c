/*
 * Click listener for the collection-worth screen. Action 0 closes the activity, and any other
 * value opens an informational dialog.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.view.View;

import at.solmerel.pricedex.ui.CollectionWorthActivity;

public final class WorthActionListener implements View.OnClickListener {
    public final int action;
    public final CollectionWorthActivity activity;

    public WorthActionListener(CollectionWorthActivity collectionWorthActivity, int action) {
        this.action = action;
        this.activity = collectionWorthActivity;
    }

    @Override
    public final void onClick(View view) {
        CollectionWorthActivity collectionWorthActivity = this.activity;
        switch (this.action) {
            case 0: {
                collectionWorthActivity.finish();
                break;
            }
            default: {
                // Info dialog with a single OK button
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(collectionWorthActivity);
                builder.setTitle(R.string.worth_info_title);
                builder.setMessage(R.string.worth_info_message);
                // A null listener means the OK button only dismisses the dialog.
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                break;
            }
        }
    }
}

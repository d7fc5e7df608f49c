/*
 * Handles the two clickable controls of the binder picker screen with one class, choosing the
 * behaviour from the kind value fixed at construction.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.BinderPickerActivity;

public final class BinderPickerClickListener implements View.OnClickListener {
    public final int kind;
    public final BinderPickerActivity activity;

    public BinderPickerClickListener(BinderPickerActivity binderPickerActivity, int kind) {
        this.kind = kind;
        this.activity = binderPickerActivity;
    }

    @Override
    public final void onClick(View view) {
        BinderPickerActivity binderPickerActivity = this.activity;
        // Kind 0 closes the picker. Any other kind refreshes the results only while the activity's
        // loading flag is set, and does nothing otherwise.
        switch (this.kind) {
            case 0: {
                binderPickerActivity.finish();
                return;
            }
            default:
                if (binderPickerActivity.loading) {
                    binderPickerActivity.refreshResults();
                }
        }
    }
}

/*
 * Button handler on the permissions screen: mode 0 opens the app's system settings, and every
 * other mode closes the screen.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.PermissionsActivity;

public final class PermissionsClickListener implements View.OnClickListener {
    /**
     * Only 0 is special-cased, so any other value acts as close.
     */
    public final int mode;
    public final PermissionsActivity activity;
    public PermissionsClickListener(PermissionsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                activity.openAppSettings();
                return;
            }

            default: {
                activity.finish();
                return;
            }
        }
    }
}

/*
 * Applies a region chosen in a language dialog to ScanActivity and then closes that dialog.
 */
package app.ui.listeners;

import at.solmerel.pricedex.ui.ScanActivity;

import android.app.Dialog;

/**
 * Language choice: 0 sets "en", anything else sets "de"; the dialog is
 * dismissed afterwards.
 */
public final class LanguageChoiceRunnable implements Runnable {
    public final int action;
    public final ScanActivity activity;
    public final Dialog dialog;

    public LanguageChoiceRunnable(ScanActivity activity, Dialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Only 0 selects "en". Every other value, including negative ones, falls through to the
        // "de" branch.
        switch (action) {
            case 0:
                activity.setRegion("en");
                // The region is set before dismissing, so the dialog stays open until the new
                // region is in place.
                dialog.dismiss();
                break;
            default:
                activity.setRegion("de");
                dialog.dismiss();
                break;
        }
    }
}

/*
 * Each instance carries one fixed action code, so one class serves several tasks posted by the
 * scan screen.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.ScanActivity;

/**
 * Scan screen task: 0 focuses the preview centre, 1 looks up the card,
 * anything else hides the torch button.
 */
public final class ScanActionRunnable implements Runnable {
    public final int action;
    public final ScanActivity activity;

    public ScanActionRunnable(ScanActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ScanActivity scanActivity = this.activity;
                // The centre focus runs only while the activity is marked resumed, has both a
                // preview and a camera, and is neither finishing nor destroyed.
                if (scanActivity.resumed && scanActivity.previewView != null && scanActivity.camera != null
                        && !scanActivity.isFinishing() && !scanActivity.isDestroyed()) {
                    scanActivity.tapToFocus(
                            scanActivity.previewView.getWidth() / 2.0F,
                            scanActivity.previewView.getHeight() / 2.0F
                    );
                    // Clearing resumed makes later runs of this action skip the focus until the
                    // flag is set again.
                    scanActivity.resumed = false;
                }
                break;
            case 1:
                this.activity.lookupCard();
                break;
            default:
                // The alpha is put back to 1, so the hidden button is fully opaque whenever it is
                // shown again.
                this.activity.torchButton.setVisibility(View.GONE);
                this.activity.torchButton.setAlpha(1.0f);
                break;
        }
    }
}

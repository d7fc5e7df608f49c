package app.ui.listeners;

import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.Observer;

import at.solmerel.pricedex.ui.ScanActivity;

/**
 * Watches the camera preview of the scan screen (kind 1): once it streams, the loading spinner goes
 * and the bound camera counts as live; the torch button hides when the camera has no flash.
 */
public final class PreviewStateObserver implements Observer<PreviewView.StreamState> {
    public final int kind;
    public final ScanActivity activity;

    public PreviewStateObserver(ScanActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onChanged(PreviewView.StreamState state) {
        ScanActivity activity = this.activity;
        if (state != PreviewView.StreamState.STREAMING || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.camera = activity.boundCamera;
        if (activity.loadingView != null && !activity.lookupRunning) {
            activity.loadingView.setVisibility(View.GONE);
        }
        if (activity.boundCamera != null && !activity.boundCamera.getCameraInfo().hasFlashUnit()) {
            activity.mainHandler.post(new ScanActionRunnable(activity, 2));
        }
    }
}

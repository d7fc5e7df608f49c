/*
 * Forwards user slider moves to the scan screen's CameraX control. Progress changes made by code
 * are ignored, and so is a null control. Any failure from setLinearZoom is swallowed.
 */
package app.ui.listeners;

import android.widget.SeekBar;

import at.solmerel.pricedex.ui.ScanActivity;

import androidx.camera.core.CameraControl;

// Maps the slider's 0..100 progress to the camera's linear zoom.
public final class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ScanActivity activity;

    public ZoomSeekListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        CameraControl control = activity.cameraControl;
        if (control == null) return;
        try {
            // Progress 45 becomes 0.45; the clamp keeps any value outside 0..100 within the 0..1
            // range that setLinearZoom takes.
            control.setLinearZoom(Math.max(0f, Math.min(1f, progress / 100f)));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}

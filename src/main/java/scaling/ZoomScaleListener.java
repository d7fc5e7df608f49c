/*
 * Applies each pinch step to the view's shared matrix and scale, then lets the view pull the image
 * back into bounds.
 */
package scaling;

import android.view.ScaleGestureDetector;

import at.solmerel.pricedex.ui.view.ZoomableImageView;

/** Pinch zoom of a ZoomableImageView, kept between its fit scale and its maximum scale. */
public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomableImageView view;

    public ZoomScaleListener(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        ZoomableImageView view = this.view;
        // For example, a scale of 2, a pinch factor of 1.5 and a maximum of 2.5 give a target of
        // 2.5 and an applied factor of 1.25.
        float target = Math.max(view.minScale, Math.min(view.maxScale, view.currentScale * detector.getScaleFactor()));
        float factor = target / view.currentScale;
        // At a limit, the matrix is left untouched.
        if (factor == 1f) return true;
        view.currentScale = target;
        // Scaling about the focus point keeps the spot under the fingers in place.
        view.imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        view.clampTranslation();
        view.setImageMatrix(view.imageMatrix);
        return true;
    }
}

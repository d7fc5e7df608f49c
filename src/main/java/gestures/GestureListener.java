package gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

import at.solmerel.pricedex.ui.view.ZoomableImageView;

/**
 * Gestures on a view, by kind. Kind 2 (ZoomableImageView): a double tap zooms in to 2.5 times the
 * fit scale at the tapped point, or back to the fit scale when already zoomed in.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final Object target;
    public final int kind;

    public GestureListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        switch (kind) {
            default:
                ZoomableImageView view = (ZoomableImageView) target;
                if (view.getDrawable() == null) return false;
                float target = view.currentScale > view.minScale * 1.01f
                        ? view.minScale : Math.min(view.maxScale, view.minScale * 2.5f);
                float factor = target / view.currentScale;
                view.currentScale = target;
                view.imageMatrix.postScale(factor, factor, event.getX(), event.getY());
                view.clampTranslation();
                view.setImageMatrix(view.imageMatrix);
                return true;
        }
    }
}

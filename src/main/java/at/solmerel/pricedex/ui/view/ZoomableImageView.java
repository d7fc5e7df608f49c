/*
 * Shows a drawable through an image Matrix that fitImageToView first scales to fit the padded area
 * and centres, which also sets minScale and maxScale. Each touch event goes first to a
 * ScaleGestureDetector and a GestureDetector whose listeners receive this view. onTouchEvent then
 * pans the image, but only when currentScale exceeds minScale. After each pan step
 * clampTranslation pulls the image back into place before the matrix is applied. Changing the
 * drawable or the view size clears fitApplied, so the fit is recomputed.
 */
package at.solmerel.pricedex.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import scaling.ZoomScaleListener;

/**
 * Image viewer with pinch-zoom and drag-to-pan, driven by an image
 * {@link android.graphics.Matrix}.
 */
public class ZoomableImageView extends AppCompatImageView {

    public final Matrix imageMatrix = new Matrix();
    /**
     * Set to four times minScale whenever a fit is applied.
     */
    public float maxScale = 4f;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    /**
     * Panning is only allowed while this is above minScale; this file itself only resets it to
     * minScale during a fit.
     */
    public float currentScale = 1f;
    public float minScale = 1f;
    public float lastTouchX;
    public float lastTouchY;
    public boolean isDragging;
    /**
     * Guards fitImageToView so the fit is applied once per drawable or size change.
     */
    public boolean fitApplied;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        super.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(context, new gestures.GestureListener(this, 2));
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // This view is matrix-driven, so the scale type always stays MATRIX.
        super.setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clearing the flag forces a fresh fit for the new drawable.
        fitApplied = false;
        fitImageToView();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitApplied = false;
        fitImageToView();
    }

    public final void fitImageToView() {
        if (fitApplied || getDrawable() == null) return;
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Returns before layout without setting fitApplied, so the fit is retried in
        // onSizeChanged.
        if (availableWidth <= 0 || availableHeight <= 0) return;

        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) return;

        // Takes the smaller axis ratio so the whole image fits; e.g. a 1080 × 1600 area and a 600
        // × 825 drawable give min(1.8, 1.94) = 1.8, a height of 1485 and a vertical offset of
        // 57.5.
        float fit = Math.min(
                availableWidth / (float) drawableWidth,
                availableHeight / (float) drawableHeight
        );
        if (Float.isNaN(fit) || fit <= 0f) fit = 1f;
        minScale = fit;
        // For any positive fit this is exactly 4 × minScale.
        maxScale = Math.max(minScale * 4f, minScale);
        currentScale = minScale;

        imageMatrix.reset();
        imageMatrix.postScale(currentScale, currentScale);
        float offsetX = getPaddingLeft() + (availableWidth - drawableWidth * currentScale) / 2f;
        float offsetY = getPaddingTop() + (availableHeight - drawableHeight * currentScale) / 2f;
        imageMatrix.postTranslate(offsetX, offsetY);
        setImageMatrix(imageMatrix);
        fitApplied = true;
    }

    /**
     * Maps the drawable bounds through imageMatrix; on each axis it centres the image if it fits,
     * otherwise it moves a gapped edge back to the padding. It only changes imageMatrix, so the
     * caller must call setImageMatrix afterwards.
     */
    public final void clampTranslation() {
        if (getDrawable() == null) return;
        RectF current = new RectF(0f, 0f, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        imageMatrix.mapRect(current);

        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0f;
        float dy = 0f;

        // Example: an 800-wide image in a 1000-wide content area with zero padding and left at 30
        // gets dx = 100 − 30 = 70.
        if (current.width() <= viewWidth) {
            dx = getPaddingLeft() + (viewWidth - current.width()) / 2f - current.left;
        } else if (current.left > getPaddingLeft()) {
            dx = getPaddingLeft() - current.left;
        } else if (current.right < getPaddingLeft() + viewWidth) {
            dx = getPaddingLeft() + viewWidth - current.right;
        }

        if (current.height() <= viewHeight) {
            dy = getPaddingTop() + (viewHeight - current.height()) / 2f - current.top;
        } else if (current.top > getPaddingTop()) {
            dy = getPaddingTop() - current.top;
        } else if (current.bottom < getPaddingTop() + viewHeight) {
            dy = getPaddingTop() + viewHeight - current.bottom;
        }

        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Per-gesture state is reset on the first finger down so earlier gestures don't leak
            // into this one.
            gestureStarted = false;
            isDragging = false;
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }
        // Both detectors see every event before the pan logic runs.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // No panning while a scale is in progress, while several fingers are down, or at
                // minimum zoom; only an active scale asks the parent not to intercept.
                if (scaleDetector.isInProgress() || event.getPointerCount() > 1 || currentScale <= minScale) {
                    if (scaleDetector.isInProgress() && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    float deltaX = event.getX() - lastTouchX;
                    float deltaY = event.getY() - lastTouchY;
                    if (!isDragging) {
                        // Dragging starts after 6 px of movement. lastTouch is only updated once
                        // dragging, so small moves accumulate until they pass the threshold.
                        isDragging = Math.hypot(deltaX, deltaY) > 6d;
                    }
                    if (isDragging) {
                        // Translate, clamp, then apply, so an out-of-bounds position is never
                        // shown.
                        imageMatrix.postTranslate(deltaX, deltaY);
                        clampTranslation();
                        setImageMatrix(imageMatrix);
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                if (getParent() != null) {
                    // Lets the parent intercept touches again once the gesture ends.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int releasedIndex = event.getActionIndex();
                // Continues the pan from the finger that stays down so the image doesn't jump.
                int remainingIndex = releasedIndex == 0 ? 1 : 0;
                lastTouchX = event.getX(remainingIndex);
                lastTouchY = event.getY(remainingIndex);
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    public boolean gestureStarted;
}

/*
 * Draws near-opaque white corner brackets around a card-shaped guide rectangle centred in the band
 * left between a reserved header and footer. On every draw, onDraw first calls layoutGuide, which
 * rebuilds guideRect from the view size, headerHeight and footerHeight. It also rebuilds leftBox,
 * rightBox and numberBox from guideRect and the two layout flags. The setters only invalidate the
 * view, so a flag change takes effect when the next draw recomputes the layout. onDraw only
 * strokes the corners; the three boxes are computed but not drawn here.
 */
package at.solmerel.pricedex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Draws corner marks around a card-shaped guide area. */
public class CardGuideOverlayView extends View {
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF guideRect = new RectF();
    public final RectF leftBox = new RectF();
    public final RectF rightBox = new RectF();
    public final RectF numberBox = new RectF();
    /**
     * A value of zero or less falls back to a default reservation of 56dp at the top and 98dp at
     * the bottom.
     */
    public float headerHeight;
    public float footerHeight;
    /**
     * Chooses whether numberBox hugs the bottom-right or the bottom-left inner corner.
     */
    public boolean numberBoxOnRight;
    public boolean oldLayout;

    public CardGuideOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(4));
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        strokePaint.setColor(0xE6FFFFFF);
    }

    public final void layoutGuide() {
        int width = getWidth();
        int height = getHeight();
        // Before the view has a size, the method returns and every rectangle keeps its previous
        // value, which starts out empty.
        if (width <= 0 || height <= 0) return;
        float horizontalMargin = dp(22);
        float topReserved = headerHeight > 0f ? headerHeight : dp(56);
        float bottomReserved = footerHeight > 0f ? footerHeight : dp(98);
        float availableWidth = width - horizontalMargin * 2f;
        // A further 12dp is taken off the height on top of the header and footer reservations.
        float availableHeight = height - topReserved - bottomReserved - dp(12);
        if (availableWidth <= 0f || availableHeight <= 0f) return;
        // Card aspect ratio of 63mm x 88mm.
        float cardWidth = availableWidth;
        // The rectangle is fitted by width first and by height if it is too tall; e.g.
        // availableWidth 1000 gives height 1396.8, and if availableHeight is 1200 the result
        // becomes 859.1 × 1200.
        float cardHeight = cardWidth / 0.71590906f;
        if (cardHeight > availableHeight) {
            cardHeight = availableHeight;
            cardWidth = cardHeight * 0.71590906f;
        }
        float left = (width - cardWidth) / 2f;
        // Centred across the full view width and vertically within the band below topReserved.
        float top = topReserved + ((availableHeight - cardHeight) / 2f);
        guideRect.set(left, top, left + cardWidth, top + cardHeight);

        float inset = dp(8);
        float iconLeft = guideRect.left + inset;
        float iconTop = guideRect.top + inset;
        float iconRight = guideRect.right - inset;
        float iconBottom = guideRect.bottom - inset;

        // Symbol boxes along the top edge; the old layout uses a single full-width box.
        float iconWidth = guideRect.width() * 0.18f;
        float iconHeight = guideRect.height() * (oldLayout ? 0.125f : 0.115f);
        float iconY = guideRect.top + guideRect.height() * (oldLayout ? 0.022f : 0.018f);
        // Clamps the box bottom so it never extends past the bottom inset.
        float actualHeight = Math.min(iconBottom, iconY + iconHeight);
        float gap = dp(7);

        if (oldLayout) {
            // The old layout zeroes leftBox and lets rightBox span the full inner width.
            leftBox.set(0f, 0f, 0f, 0f);
            rightBox.set(iconLeft, iconY, iconRight, actualHeight);
        } else {
            leftBox.set(iconLeft, iconY, Math.min(iconRight, iconLeft + iconWidth), actualHeight);
            // rightBox starts one 7dp gap after leftBox, clamped so its left edge never passes the
            // inner right edge.
            rightBox.set(Math.min(iconRight, leftBox.right + gap), iconY, iconRight, actualHeight);
        }

        float numberWidth = guideRect.width() * 0.25f;
        float numberHeight = guideRect.height() * (oldLayout ? 0.105f : 0.095f);
        float numberBottom = iconBottom - dp(2);
        // numberBox sits 2dp above the bottom inset, and its top is clamped so it never rises
        // above the top inset.
        float numberTop = Math.max(iconTop, numberBottom - numberHeight);
        if (numberBoxOnRight) {
            numberBox.set(Math.max(iconLeft, iconRight - numberWidth), numberTop, iconRight, numberBottom);
        } else {
            numberBox.set(iconLeft, numberTop, Math.min(iconRight, iconLeft + numberWidth), numberBottom);
        }
    }

    public final float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutGuide();
        float l = guideRect.left;
        float t = guideRect.top;
        float r = guideRect.right;
        float b = guideRect.bottom;
        // Corner length is 16% of the shorter side, capped at 48dp; e.g. an 860 × 1200 guide gives
        // 137.6, which is used only if 48dp is larger.
        float corner = Math.min(dp(48), Math.min(guideRect.width(), guideRect.height()) * 0.16f);
        canvas.drawLine(l, t, l + corner, t, strokePaint);
        canvas.drawLine(l, t, l, t + corner, strokePaint);
        canvas.drawLine(r, t, r - corner, t, strokePaint);
        canvas.drawLine(r, t, r, t + corner, strokePaint);
        canvas.drawLine(l, b, l + corner, b, strokePaint);
        canvas.drawLine(l, b, l, b - corner, strokePaint);
        canvas.drawLine(r, b, r - corner, b, strokePaint);
        canvas.drawLine(r, b, r, b - corner, strokePaint);
    }

    public void setNumberBoxOnRight(boolean numberBoxOnRight) {
        // Skipping an unchanged value avoids a redundant redraw.
        if (this.numberBoxOnRight == numberBoxOnRight) return;
        this.numberBoxOnRight = numberBoxOnRight;
        invalidate();
    }

    /** Switches the symbol box layout used for older cards. */
    public void setOldLayout(boolean oldLayout) {
        if (this.oldLayout == oldLayout) return;
        this.oldLayout = oldLayout;
        invalidate();
    }
}

package at.solmerel.pricedex.util;

import android.view.View;

/**
 * Sets the view's padding to the base values plus the insets.
 */
public final class PaddingInsetsListener implements F0.q_2 {
    public final int paddingBottom;
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingTop;

    public PaddingInsetsListener(int left, int top, int right, int bottom) {
        this.paddingBottom = bottom;
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
    }

    @Override
    public final F0.o0_2 t(View v, F0.o0_2 windowInsets) {
        x0.b_2 insetsCompat = windowInsets.a.f(7);
        // The base padding stays in fields, so repeated inset dispatches don't stack: 16 + 24
        // gives 40 every time.
        v.setPadding(this.paddingLeft + insetsCompat.a, this.paddingTop + insetsCompat.b, this.paddingRight + insetsCompat.c, this.paddingBottom + insetsCompat.d);
        return windowInsets;
    }
}

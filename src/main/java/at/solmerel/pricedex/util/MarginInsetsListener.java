package at.solmerel.pricedex.util;

import android.view.View;
import android.view.ViewGroup;

public final class MarginInsetsListener implements F0.q_2 {
    public final boolean applyBottom;
    public final boolean applyTop;
    public final int bottomOffset;
    public final int minTop;
    public final int topOffset;

    public MarginInsetsListener(int minTop, int topOffset, int bottomOffset, boolean applyTop, boolean applyBottom) {
        this.applyTop = applyTop;
        this.minTop = minTop;
        this.topOffset = topOffset;
        this.applyBottom = applyBottom;
        this.bottomOffset = bottomOffset;
    }

    @Override
    public final F0.o0_2 t(View view, F0.o0_2 insets) {
        x0.b_2 bars = insets.a.f(7 | 128);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The view must have MarginLayoutParams; any other kind throws ClassCastException here.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
        if (this.applyTop) {
            // minTop is a floor: minTop 48, offset 8 and inset 24 give 48; inset 60 gives 68.
            margins.topMargin = Math.max(this.minTop, this.topOffset + bars.b);
        }
        if (this.applyBottom) {
            // Offsets come from fields, so repeated dispatches set the margin instead of adding to
            // it.
            margins.bottomMargin = this.bottomOffset + bars.d;
        }
        view.setLayoutParams(margins);
        return insets;
    }
}

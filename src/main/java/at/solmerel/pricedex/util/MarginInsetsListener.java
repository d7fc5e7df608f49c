/*
 * Window insets listener that sets a view's top and bottom margins from the system bars and
 * display cutout, each side only when its flag is on.
 */
package at.solmerel.pricedex.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class MarginInsetsListener implements OnApplyWindowInsetsListener {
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
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // 7 selects the status, navigation and caption bars and 128 the display cutout.
        Insets bars = insets.getInsets(7 | 128);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Throws ClassCastException unless the view has margin layout params.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
        if (this.applyTop) {
            // With minTop 24, topOffset 8 and a 63 px bar the margin is 71; with no bar it stays
            // at 24.
            margins.topMargin = Math.max(this.minTop, this.topOffset + bars.top);
        }
        if (this.applyBottom) {
            margins.bottomMargin = this.bottomOffset + bars.bottom;
        }
        view.setLayoutParams(margins);
        return insets;
    }
}

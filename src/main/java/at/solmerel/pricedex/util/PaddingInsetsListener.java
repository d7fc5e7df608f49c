/*
 * Window insets listener that pads a view by fixed base amounts plus the system bar insets on
 * every side.
 */
package at.solmerel.pricedex.util;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {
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
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        Insets insetsCompat = windowInsets.getInsets(7);
        // Padding is rebuilt from the stored base each time, so repeated inset passes don't add
        // up: base 16 plus a 48 px bar gives 64 every time.
        v.setPadding(this.paddingLeft + insetsCompat.left, this.paddingTop + insetsCompat.top, this.paddingRight + insetsCompat.right, this.paddingBottom + insetsCompat.bottom);
        return windowInsets;
    }
}

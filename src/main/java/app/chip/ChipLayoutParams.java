/*
 * Margin-aware layout parameters for chip containers; each constructor passes explicit sizes, XML
 * attributes or existing params straight to MarginLayoutParams.
 */
package app.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ChipLayoutParams extends ViewGroup.MarginLayoutParams {
    public ChipLayoutParams(int width, int height) {
        super(width, height);
    }

    public ChipLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ChipLayoutParams(ViewGroup.LayoutParams lp) {
        super(lp);
    }
}

package at.solmerel.pricedex.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Image target that always shows its own placeholder drawable instead of the one passed in.
 */
public final class PlaceholderImageTarget extends DrawableImageViewTarget {

    public final Drawable placeholder;

    public PlaceholderImageTarget(final ImageView view, final Drawable placeholder) {
        super(view);
        this.placeholder = placeholder;
    }

    @Override
    public final void setDrawable(final Drawable drawable) {
        // Because the argument is ignored, callers cannot change this target's placeholder after
        // construction.
        super.setDrawable(placeholder);
    }
}

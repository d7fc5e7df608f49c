/*
 * Turns Glide's load-result callbacks into a single true or false report to an optional
 * BooleanCallback: false on failure, true when the drawable is ready.
 */
package at.solmerel.pricedex.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageCallbackAdapter implements RequestListener<Drawable> {
    public final BooleanCallback callback;

    public ImageCallbackAdapter(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
        BooleanCallback cb = this.callback;
        if (cb != null) cb.onResult(false);
        // Returning false leaves Glide's own handling in place, such as setting the error drawable
        // or the error request on the target.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable typedResource = (Drawable) resource;
        BooleanCallback cb = this.callback;
        if (cb != null) cb.onResult(true);
        // As on failure, false lets Glide put the resource into the target itself.
        return false;
    }
}

package at.solmerel.pricedex.util;

import android.graphics.drawable.Drawable;

import imageload.LoadError;
import imagerequest.LoadListener;

/**
 * Turns a load outcome into a boolean: true when the resource is ready, false on failure. A null
 * callback ignores both.
 */
public final class ImageCallbackAdapter implements LoadListener {
    public final BooleanCallback callback;

    public ImageCallbackAdapter(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onLoadFailed(LoadError error) {
        BooleanCallback cb = this.callback;
        if (cb != null) cb.onResult(false);
    }

    @Override
    public final void onResourceReady(Object resource) {
        Drawable typedResource = (Drawable) resource;
        BooleanCallback cb = this.callback;
        if (cb != null) cb.onResult(true);
    }
}

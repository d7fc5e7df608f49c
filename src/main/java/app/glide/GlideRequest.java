/*
 * Subclass of Glide's RequestBuilder that keeps the GlideRequest type through chained calls, since
 * each override calls the superclass method and casts its result back. GlideRequests.as creates
 * every instance, passing its own glide, itself as request manager, the requested resource class
 * and its context. That is why asDrawable and the load methods there can cast to GlideRequest.
 */
package app.glide;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class GlideRequest extends RequestBuilder {

    /**
     * transcodeClass is the type the finished request delivers, such as Drawable.class when
     * reached through GlideRequests.asDrawable.
     */
    public GlideRequest(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final GlideRequest placeholder(int size) {
        return (GlideRequest) super.placeholder(size);
    }

    @Override
    public final GlideRequest centerCrop() {
        return (GlideRequest) super.centerCrop();
    }

    /**
     * Takes the option key and value as given; as with GlideOptions.set, a change here also
     * changes downsample.
     */
    @Override
    public final GlideRequest set(Option option, Object value) {
        return (GlideRequest) super.set(option, value);
    }

    @Override
    public final GlideRequest optionalTransform(Transformation transformation) {
        return (GlideRequest) super.optionalTransform(transformation);
    }

    @Override
    public final GlideRequest centerInside() {
        return (GlideRequest) super.centerInside();
    }

    @Override
    public final GlideRequest theme(Resources.Theme theme) {
        return (GlideRequest) super.theme(theme);
    }

    @Override
    public final GlideRequest transform(Transformation scaleStrategy) {
        return (GlideRequest) super.transform(scaleStrategy);
    }

    @Override
    public final GlideRequest circleCrop() {
        return (GlideRequest) super.circleCrop();
    }

    /**
     * In Glide, listener replaces any listeners already added, while addListener below appends
     * one, so picking the wrong one drops or keeps earlier listeners.
     */
    @Override
    public final GlideRequest listener(RequestListener listener) {
        return (GlideRequest) super.listener(listener);
    }

    /**
     * Only the return value is cast; the argument may be a plain RequestOptions or a GlideOptions.
     */
    @Override
    public final GlideRequest apply(BaseRequestOptions options) {
        return (GlideRequest) super.apply(options);
    }

    @Override
    public final GlideRequest clone() {
        // clone is the one copy path of this class.
        return (GlideRequest) super.clone();
    }

    /**
     * Takes a whole builder to run when this request fails, unlike error(Drawable) below, which
     * only sets an image to show.
     */
    @Override
    public final GlideRequest error(RequestBuilder requestBuilder) {
        return (GlideRequest) super.error(requestBuilder);
    }

    @Override
    public final GlideRequest addListener(RequestListener listener) {
        return (GlideRequest) super.addListener(listener);
    }

    @Override
    public final GlideRequest load(Object key) {
        // Both load overrides route through the generic model path, so an Object model and a
        // String model share one path.
        return (GlideRequest) super.load(key);
    }

    /**
     * An Integer model goes to super.load(Integer) rather than the Object overload, so the
     * superclass's own handling for that type applies.
     */
    @Override
    public final GlideRequest load(Integer resourceId) {
        return (GlideRequest) super.load(resourceId);
    }

    @Override
    public final GlideRequest load(String model) {
        return (GlideRequest) super.load(model);
    }

    /**
     * The thumbnail builder is a separate request whose result Glide shows until this one
     * finishes.
     */
    @Override
    public final GlideRequest thumbnail(RequestBuilder requestBuilder) {
        return (GlideRequest) super.thumbnail(requestBuilder);
    }


    /**
     * Turns off the transition used when the result is shown.
     */
    @Override
    public final GlideRequest dontAnimate() {
        return (GlideRequest) super.dontAnimate();
    }

    @Override
    public final GlideRequest decode(Class resourceClass) {
        return (GlideRequest) super.decode(resourceClass);
    }

    /**
     * Drops any transformations set so far on this builder's options, such as those from
     * centerCrop or circleCrop.
     */
    @Override
    public final GlideRequest dontTransform() {
        return (GlideRequest) super.dontTransform();
    }

    @Override
    public final GlideRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequest fitCenter() {
        return (GlideRequest) super.fitCenter();
    }

    @Override
    public final GlideRequest downsample(DownsampleStrategy strategy) {
        // Stores the strategy under DownsampleStrategy.OPTION through set, not through super.downsample.
        return (GlideRequest) set(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final GlideRequest optionalCenterCrop() {
        return (GlideRequest) super.optionalCenterCrop();
    }

    @Override
    public final GlideRequest placeholder(Drawable drawable) {
        return (GlideRequest) super.placeholder(drawable);
    }

    @Override
    public final GlideRequest optionalCenterInside() {
        return (GlideRequest) super.optionalCenterInside();
    }

    @Override
    public final GlideRequest error(Drawable drawable) {
        return (GlideRequest) super.error(drawable);
    }

    @Override
    public final GlideRequest lock() {
        // Sets the locked flag and returns this.
        return (GlideRequest) super.lock();
    }

    @Override
    public final GlideRequest optionalCircleCrop() {
        return (GlideRequest) super.optionalCircleCrop();
    }

    @Override
    public final GlideRequest optionalFitCenter() {
        return (GlideRequest) super.optionalFitCenter();
    }

    @Override
    public final GlideRequest autoClone() {
        return (GlideRequest) super.autoClone();
    }

    /**
     * Passes width and height on unchanged, and no range check is made here.
     */
    @Override
    public final GlideRequest override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }
}

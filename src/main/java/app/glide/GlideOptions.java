/*
 * Subclass of Glide's RequestOptions whose overrides each call the matching superclass method and
 * cast the result to GlideOptions, so chained option calls keep the subclass type. The casts hold
 * because these superclass methods return this object or a clone of it, and a clone keeps the
 * runtime class. GlideRequests.setRequestOptions relies on this type when it wraps any plain
 * RequestOptions through applyOptions.
 */
package app.glide;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Declares no fields of its own, so a GlideOptions holds the same state as a RequestOptions, and
 * copying it via clone or apply loses nothing.
 */
public final class GlideOptions extends RequestOptions {
    @Override
    public final GlideOptions placeholder(int size) {
        return (GlideOptions) super.placeholder(size);
    }

    @Override
    public final GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    /**
     * downsample in this class also ends here, so a change to set reaches both calls.
     */
    @Override
    public final GlideOptions set(Option option, Object value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public final GlideOptions optionalTransform(Transformation transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    public final GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    public final GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public final GlideOptions transform(Transformation scaleStrategy) {
        return (GlideOptions) super.transform(scaleStrategy);
    }

    @Override
    public final GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    public final GlideOptions applyOptions(BaseRequestOptions options) {
        // Exposes super.apply under a GlideOptions return type. GlideRequests.setRequestOptions
        // uses it to turn other RequestOptions into GlideOptions.
        return (GlideOptions) super.apply(options);
    }

    /**
     * This is the override of the library's apply, and it returns the same result as applyOptions,
     * so either can merge options into this object.
     */
    @Override
    public final GlideOptions apply(BaseRequestOptions options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    public final GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    /**
     * The cast holds because the copy made by super.clone has the same runtime class,
     * GlideOptions.
     */
    @Override
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public final GlideOptions decode(Class resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideOptions downsample(DownsampleStrategy strategy) {
        // Stores the strategy under DownsampleStrategy.OPTION through this class's own set override,
        // not through super.downsample.
        return (GlideOptions) set(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public final GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public final GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    public final GlideOptions lock() {
        // Sets the locked flag and returns this.
        return (GlideOptions) super.lock();
    }

    @Override
    public final GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    /**
     * In Glide, once autoClone is set, a change made after lock works on a clone instead of
     * throwing, and the cast still holds for that clone.
     */
    @Override
    public final GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    /**
     * width and height go to super.override unchanged, and no range check is made here.
     */
    @Override
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }
}

package app.glide;

import load.Option;
import load.Transformation;

import engine.DiskCacheStrategy;

import scaling.DownsampleStrategy;
import scaling.ScaleStrategy;

import request.BaseRequestOptions;
import request.RequestOptions;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Each override calls the superclass and casts the result to GlideOptions, so chained calls keep
 * this subclass's type. If the superclass ever returned an object of another type, the cast would
 * throw ClassCastException.
 */
public final class GlideOptions extends BaseRequestOptions {
    @Override
    public final RequestOptions A(int size) {
        return (GlideOptions) super.A(size);
    }

    @Override
    public final RequestOptions B() {
        return (GlideOptions) super.B();
    }

    @Override
    public final RequestOptions F(Option option, Object value) {
        return (GlideOptions) super.F(option, value);
    }

    @Override
    public final RequestOptions G(Transformation transformation) {
        return (GlideOptions) super.G(transformation);
    }

    @Override
    public final RequestOptions H() {
        return (GlideOptions) super.H();
    }

    @Override
    public final RequestOptions I(Resources.Theme theme) {
        return (GlideOptions) super.I(theme);
    }

    @Override
    public final RequestOptions K(ScaleStrategy scaleStrategy) {
        // Goes through J with true rather than super.K. The cast therefore depends on J returning
        // this instance's type.
        return (GlideOptions) J(scaleStrategy, true);
    }

    @Override
    public final RequestOptions N() {
        return (GlideOptions) super.N();
    }

    public final GlideOptions applyOptions(BaseRequestOptions options) {
        // Exposes super.b under a GlideOptions return type. GlideRequests.t uses it to turn other
        // BaseRequestOptions into GlideOptions.
        return (GlideOptions) super.b(options);
    }

    @Override
    public final RequestOptions b(RequestOptions options) {
        return (GlideOptions) super.b(options);
    }

    @Override
    public final RequestOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    public final Object clone() {
        // clone shares e_4's path, so both give the same result.
        return (GlideOptions) super.e_4();
    }

    @Override
    public final RequestOptions e_4() {
        return (GlideOptions) super.e_4();
    }

    @Override
    public final RequestOptions h(Class resourceClass) {
        return (GlideOptions) super.h(resourceClass);
    }

    @Override
    public final RequestOptions j(DiskCacheStrategy strategy) {
        return (GlideOptions) super.j(strategy);
    }

    @Override
    public final RequestOptions l(DownsampleStrategy strategy) {
        // Stores the strategy under DownsampleStrategy.OPTION through this class's own F override,
        // not through super.l.
        return (GlideOptions) F(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final RequestOptions m() {
        return (GlideOptions) super.m();
    }

    @Override
    public final RequestOptions n(Drawable drawable) {
        return (GlideOptions) super.n(drawable);
    }

    @Override
    public final RequestOptions q() {
        return (GlideOptions) super.q();
    }

    @Override
    public final RequestOptions r(Drawable drawable) {
        return (GlideOptions) super.r(drawable);
    }

    @Override
    public final RequestOptions u() {
        // Sets o0 directly and returns this without calling the superclass, so no cast is needed.
        o0 = true;
        return this;
    }

    @Override
    public final RequestOptions v() {
        return (GlideOptions) super.v();
    }

    @Override
    public final RequestOptions w() {
        return (GlideOptions) super.w();
    }

    @Override
    public final RequestOptions x() {
        return (GlideOptions) super.x();
    }

    @Override
    public final RequestOptions z(int width, int height) {
        return (GlideOptions) super.z(width, height);
    }
}

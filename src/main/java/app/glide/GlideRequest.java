package app.glide;

import load.Option;
import load.Transformation;

import model.Key;

import engine.DiskCacheStrategy;

import scaling.DownsampleStrategy;
import scaling.ScaleStrategy;

import request.RequestListener;
import request.RequestOptions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Mirrors GlideOptions for RequestBuilder. Each override casts the superclass result to
 * GlideRequest so chained builder calls keep this type. A result of any other type would throw
 * ClassCastException.
 */
public final class GlideRequest extends RequestBuilder {

    public GlideRequest(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final RequestOptions A(int size) {
        return (GlideRequest) super.A(size);
    }

    @Override
    public final RequestOptions B() {
        return (GlideRequest) super.B();
    }

    @Override
    public final RequestOptions F(Option option, Object value) {
        return (GlideRequest) super.F(option, value);
    }

    @Override
    public final RequestOptions G(Transformation transformation) {
        return (GlideRequest) super.G(transformation);
    }

    @Override
    public final RequestOptions H() {
        return (GlideRequest) super.H();
    }

    @Override
    public final RequestOptions I(Resources.Theme theme) {
        return (GlideRequest) super.I(theme);
    }

    @Override
    public final RequestOptions K(ScaleStrategy scaleStrategy) {
        // Goes through J with true rather than super.K, as GlideOptions does.
        return (GlideRequest) J(scaleStrategy, true);
    }

    @Override
    public final RequestOptions N() {
        return (GlideRequest) super.N();
    }

    @Override
    public final RequestBuilder O(RequestListener listener) {
        return (GlideRequest) super.O(listener);
    }

    @Override
    public final RequestBuilder P_3(RequestOptions options) {
        return (GlideRequest) super.P_3(options);
    }

    @Override
    public final RequestBuilder R_3() {
        return (GlideRequest) super.R_3();
    }

    @Override
    public final RequestBuilder S(RequestBuilder requestBuilder) {
        return (GlideRequest) super.S(requestBuilder);
    }

    @Override
    public final RequestBuilder V(RequestListener listener) {
        return (GlideRequest) super.V(listener);
    }

    @Override
    public final RequestBuilder W(Key key) {
        // W and Y both route through Z instead of their superclass versions. A Key model and a
        // String model therefore share one path.
        return (GlideRequest) Z(key);
    }

    @Override
    public final RequestBuilder X(Integer resourceId) {
        return (GlideRequest) super.X(resourceId);
    }

    @Override
    public final RequestBuilder Y(String model) {
        return (GlideRequest) Z(model);
    }

    @Override
    public final RequestBuilder a0(RequestBuilder requestBuilder) {
        return (GlideRequest) super.a0(requestBuilder);
    }

    @Override
    public final RequestOptions b(RequestOptions options) {
        // b is routed to P_3, not super.b, so b and P_3 behave the same on this class.
        return (GlideRequest) super.P_3(options);
    }

    @Override
    public final Object clone() {
        // clone and e_4 both use R_3. All three copy paths give the same result here.
        return (GlideRequest) super.R_3();
    }

    @Override
    public final RequestOptions d() {
        return (GlideRequest) super.d();
    }

    @Override
    public final RequestOptions e_4() {
        return (GlideRequest) super.R_3();
    }

    @Override
    public final RequestOptions h(Class resourceClass) {
        return (GlideRequest) super.h(resourceClass);
    }

    @Override
    public final RequestOptions i() {
        return (GlideRequest) super.i();
    }

    @Override
    public final RequestOptions j(DiskCacheStrategy strategy) {
        return (GlideRequest) super.j(strategy);
    }

    @Override
    public final RequestOptions k() {
        return (GlideRequest) super.k();
    }

    @Override
    public final RequestOptions l(DownsampleStrategy strategy) {
        // Stores the strategy under DownsampleStrategy.OPTION through F, not through super.l.
        return (GlideRequest) F(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final RequestOptions m() {
        return (GlideRequest) super.m();
    }

    @Override
    public final RequestOptions n(Drawable drawable) {
        return (GlideRequest) super.n(drawable);
    }

    @Override
    public final RequestOptions q() {
        return (GlideRequest) super.q();
    }

    @Override
    public final RequestOptions r(Drawable drawable) {
        return (GlideRequest) super.r(drawable);
    }

    @Override
    public final RequestOptions u() {
        // Sets o0 directly and returns this without calling the superclass.
        o0 = true;
        return this;
    }

    @Override
    public final RequestOptions v() {
        return (GlideRequest) super.v();
    }

    @Override
    public final RequestOptions w() {
        return (GlideRequest) super.w();
    }

    @Override
    public final RequestOptions x() {
        return (GlideRequest) super.x();
    }

    @Override
    public final RequestOptions z(int width, int height) {
        return (GlideRequest) super.z(width, height);
    }
}

package app.glide;

import request.BaseRequestOptions;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder a(Class resourceClass) {
        // Every builder made through a is a GlideRequest, built from fields a and b. The cast in d
        // depends on this.
        return new GlideRequest(a, this, resourceClass, b);
    }

    @Override
    public final RequestBuilder c() {
        return (GlideRequest) super.c();
    }

    @Override
    public final RequestBuilder d() {
        return (GlideRequest) a(Drawable.class);
    }

    @Override
    public final RequestBuilder p(Integer resourceId) {
        return (GlideRequest) super.p(resourceId);
    }

    @Override
    public final RequestBuilder q(String model) {
        return (GlideRequest) super.q(model);
    }

    @Override
    public final void t(BaseRequestOptions options) {
        // super.t only ever receives GlideOptions. Any other options are first applied onto a new
        // GlideOptions.
        if (options instanceof GlideOptions) {
            super.t(options);
        } else {
            super.t(new GlideOptions().applyOptions(options));
        }
    }
}

package glide;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor of the image client, chosen by kind: 0 asks for image content on every image
 * request; any other kind passes the request on unchanged.
 */
public final class RequestInterceptor implements Interceptor {
    public final int kind;

    public RequestInterceptor(int kind) {
        this.kind = kind;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        switch (kind) {
            case 0:
                if (request.header("Accept") == null) {
                    request = request.newBuilder().header("Accept", "image/webp,image/*;q=0.8,*/*;q=0.5").build();
                }
                return chain.proceed(request);
            default:
                return chain.proceed(request);
        }
    }
}

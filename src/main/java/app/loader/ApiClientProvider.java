package app.loader;

import android.content.Context;

import at.solmerel.pricedex.PriceDexApp;
import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.api.SwitchableExecutor;
import at.solmerel.pricedex.data.api.TcgDexService;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one shared OkHttpClient and the one card API service. The service is the
 * TcgDexService that Retrofit builds, wrapped in a CachingTcgDexService.
 *
 * When the system property {@code pricedex.host} is set (e.g. {@code http://127.0.0.1:8089}), every
 * request of the shared client goes to that server as
 * {@code <pricedex.host>/<original host><original path>?<query>}; unset, the public hosts are used.
 */
public final class ApiClientProvider {

    public static final String BASE_URL = "https://api.tcgdex.net/v2/";
    public static final String HOST_PROPERTY = "pricedex.host";
    private static final long CACHE_SIZE = 20L * 1024 * 1024;

    private static OkHttpClient httpClient;
    private static TcgDexService service;
    /** The application whose cache dir the client uses; a new one (tests) gets a new client. */
    private static Context builtFor;

    private ApiClientProvider() {
    }

    public static synchronized OkHttpClient getHttpClient() {
        Context app = PriceDexApp.instance;
        if (httpClient == null || builtFor != app) {
            builtFor = app;
            service = null;
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new HostOverrideInterceptor());
            if (app != null) {
                builder.cache(new Cache(new File(app.getCacheDir(), "http_cache"), CACHE_SIZE));
            }
            httpClient = builder.build();
        }
        return httpClient;
    }

    public static synchronized TcgDexService getService() {
        OkHttpClient client = getHttpClient();
        if (service == null) {
            // Callbacks run on the main thread, as Retrofit does on a device.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .callbackExecutor(new SwitchableExecutor(0))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = new CachingTcgDexService(retrofit.create(TcgDexService.class));
        }
        return service;
    }

    /** Sends each request to the server named by {@code pricedex.host}, when it is set. */
    static final class HostOverrideInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String host = System.getProperty(HOST_PROPERTY);
            if (host == null || host.isEmpty()) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url();
            String base = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
            String query = url.encodedQuery();
            HttpUrl target = HttpUrl.get(base + "/" + url.host() + url.encodedPath()
                    + (query != null ? "?" + query : ""));
            return chain.proceed(request.newBuilder().url(target).build());
        }
    }
}

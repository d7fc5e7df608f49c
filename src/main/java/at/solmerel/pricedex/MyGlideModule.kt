package at.solmerel.pricedex

import android.content.Context
import com.bumptech.glide.b_2
import com.bumptech.glide.f
import com.bumptech.glide.j_2
import diskcache.SizedDiskCacheFactory
import glide.RequestInterceptor
import glidemodule.GlideModuleBase
import java.util.concurrent.TimeUnit
import app.loader.ApiClientProvider
import okhttploader.OkHttpLoaderFactory

class MyGlideModule : GlideModuleBase() {

    override fun applyOptions(context: Context, builder: f) {
        // 512 × 1024 × 1024 = 536,870,912 bytes (512 MiB) is passed to the disk cache factory as
        // its size.
        val defaultSize = 512L * 1024 * 1024
        val calculator = SizedDiskCacheFactory(context, defaultSize)
        builder.i = calculator
    }

    override fun registerComponents(context: Context, glide: b_2, registry: j_2) {
        // This builds on the shared client, but OkHttp's own HTTP cache is set to null, so fetched
        // images are cached only through the disk cache set in applyOptions.
        val client = ApiClientProvider.httpClient()
            .newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .writeTimeout(25, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .cache(null)
            .run {
                val interceptor = RequestInterceptor(0)
                addInterceptor(interceptor)
                build()
            }
        registry.j(OkHttpLoaderFactory(client))
    }
}

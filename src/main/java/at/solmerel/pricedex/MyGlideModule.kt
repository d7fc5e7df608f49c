/*
 * Configures the app's Glide image loading. applyOptions gives Glide a disk cache in the app's
 * internal cache directory. registerComponents replaces the default GlideUrl-to-InputStream loader
 * with an OkHttp loader. That loader uses a client derived from ApiClientProvider's shared client,
 * with its own timeouts, redirect following, no OkHttp cache and an extra RequestInterceptor.
 */
package at.solmerel.pricedex

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import glide.RequestInterceptor
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import java.util.concurrent.TimeUnit
import app.loader.ApiClientProvider
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader

class MyGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Disk cache cap of 512 MiB, which is 536,870,912 bytes.
        val defaultSize = 512L * 1024 * 1024
        val calculator = InternalCacheDiskCacheFactory(context, defaultSize)
        builder.setDiskCache(calculator)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // newBuilder derives a separate client, so the timeouts, cache removal and interceptor set
        // here only affect image requests.
        val client = ApiClientProvider.getHttpClient()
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
        // replace removes the previously registered GlideUrl loaders, so every GlideUrl fetch goes
        // through this client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }
}

/*
 * Reacts to Glide image loads for a single card. A failure whose root causes include an HTTP 4xx
 * response may queue a "lang|setId|localId" key into a pending set in shared preferences. When the
 * shared five-minute window and the price backoff allow, it posts up to 50 pending keys as JSON
 * through the shared OkHttp client; it also removes the URL from the in-flight set and marks the
 * card unavailable once that set is empty. A success clears that mark, records the loaded URL for
 * the card in a second, size-capped preferences file, and fires the listener at most once per
 * shared AtomicBoolean.
 */
package at.solmerel.pricedex.util

import android.content.Context
import android.text.TextUtils
import app.dispatch.SuccessHandler
import app.handlers.MultiTypeHandler
import app.loader.ApiClientProvider
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import net.RequestCallback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

/**
 * Image load listener for a card: on a 4xx error it queues a missing-image report and updates
 * the in-flight set; on success it remembers the loaded URL and notifies the listener once.
 */
class ImageReportCallback(
    @JvmField val context: Context,
    @JvmField val imageUrl: String?,
    @JvmField val inFlight: MultiTypeHandler?,
    @JvmField val cardKey: String?,
    @JvmField val listener: SuccessHandler?,
    @JvmField val notified: AtomicBoolean?,
) : RequestListener<Any> {
    override fun onLoadFailed(error: GlideException?, model: Any?, target: Target<Any>, isFirstResource: Boolean): Boolean {
        // Without an exception there are no root causes to inspect, so returning false leaves
        // Glide to handle the failure as usual.
        if (error == null) return false
        // A 4xx response means this card's image is missing: report it and update the in-flight set.
        val throwables: List<Throwable> = error.rootCauses
        // Only HttpException root causes count; a 500 or a plain network error skips reporting and
        // leaves the in-flight set untouched.
        val is4xx = throwables.any { it is HttpException && it.statusCode in 400..499 }
        if (is4xx) {
            // Queue "lang|setId|localId" of non-English images and send pending reports
            run report@{
                // Group 1 of the pattern is used as the language and groups 2 and 3 as set and
                // local id, so groups de, sv1 and 12 give the key "de|sv1|12"; a null URL, a URL
                // that doesn't match or the language "en" gives no key.
                val matcher = if (imageUrl != null) MissingImageReporter.ASSET_URL_PATTERN.matcher(imageUrl) else null
                val reportKey =
                    if (matcher != null && matcher.matches() && "en" != matcher.group(1)) {
                        "${matcher.group(1)}|${matcher.group(2)}|${matcher.group(3)}"
                    } else {
                        null
                    }
                if (reportKey == null) return@report
                val reportPrefs = context.applicationContext
                    .getSharedPreferences("pricedex_missing_image_reports", Context.MODE_PRIVATE)
                // Locking on the reporter class serializes this read-modify-write across
                // callbacks, so two failures can't each copy the set and overwrite the other's
                // key; the copies keep the set returned by getStringSet unmodified.
                synchronized(MissingImageReporter::class.java) {
                    val sent = LinkedHashSet(reportPrefs.getStringSet("sent", LinkedHashSet<String>())!!)
                    val pending = LinkedHashSet(reportPrefs.getStringSet("pending", LinkedHashSet<String>())!!)
                    // A key already sent or already queued is skipped, and the queue stops growing
                    // at 500 keys.
                    if (sent.contains(reportKey) || pending.contains(reportKey) || pending.size >= 500) {
                        return@report
                    }
                    pending.add(reportKey)
                    reportPrefs.edit().putStringSet("pending", pending).apply()
                }

                // Send at most 50 pending keys, at most once every 5 minutes
                val appContext = context.applicationContext
                val now = System.currentTimeMillis()
                val batch = ArrayList<String>()
                synchronized(MissingImageReporter::class.java) {
                    // lastReportTime is shared by all callbacks, so flushes are at least 300000 ms
                    // (5 minutes) apart across the app. Nothing is sent while the price requests' backoff
                    // blocks requests.
                    if (now - MissingImageReporter.lastReportTime < 300000L || now < PriceHistory.lastUpdated) {
                        return@report
                    }
                    // The pending set is read again inside the second lock, so it includes keys
                    // that other callbacks queued in between; the iteration order of the stored
                    // set decides which 50 are sent.
                    for (entry in appContext.applicationContext
                        .getSharedPreferences("pricedex_missing_image_reports", Context.MODE_PRIVATE)
                        .getStringSet("pending", LinkedHashSet<String>())!!) {
                        if (batch.size >= 50) break
                        batch.add(entry)
                    }
                    if (batch.isEmpty()) return@report
                    // The time is stamped before the request is built, so even a send that never
                    // goes out blocks the next flush for five minutes.
                    MissingImageReporter.lastReportTime = now
                }

                val items = JSONArray()
                for (entry in batch) {
                    // The bar is escaped because split takes a regex; each key splits back into
                    // its three parts.
                    val parts = Pattern.compile("\\|").split(entry)
                    try {
                        items.put(
                            JSONObject().put("lang", parts[0]).put("setId", parts[1]).put("localId", parts[2])
                        )
                    } catch (ignored: JSONException) {
                    }
                }
                // If building the body fails, nothing is sent and lastReportTime stays set, so the
                // keys wait for the next window.
                val payload = try {
                    JSONObject().put("items", items).toString()
                } catch (ignored: JSONException) {
                    return@report
                }
                val request = Request.Builder()
                    .url("https://api.cardprices.example/pricedex/v1/missing-images")
                    .post(payload.toRequestBody("application/json".toMediaType()))
                    .build()
                val client: OkHttpClient = ApiClientProvider.getHttpClient()
                // RequestCallback receives the application context and exactly the batch that was
                // sent.
                client.newCall(request).enqueue(RequestCallback(appContext, batch, 7, false))
            }

            val inflight = inFlight
            if (inflight != null) {
                // The lock on inFlight guards its target set, shared by the loads of one card;
                // only the load that removes the last URL marks cardKey unavailable. With two
                // URLs, the first 4xx leaves one URL, and the second empties the set and adds the
                // key.
                synchronized(inflight) {
                    (inflight.target as HashSet<String?>).let { urls ->
                        if (urls.remove(imageUrl) && urls.isEmpty()) true else false
                    }
                }.also { allDone ->
                    if (allDone) CardImages.unavailableSets.add(cardKey)
                }
            }
            return false
        }
        return false
    }

    override fun onResourceReady(resource: Any, model: Any, target: Target<Any>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // Any successful load clears an earlier unavailable mark for the card, even if storing the
        // URL below fails.
        CardImages.unavailableSets.remove(cardKey)

        // Remember which URL loaded for this card; failures here must not stop the notification below.
        if (!TextUtils.isEmpty(cardKey) && !TextUtils.isEmpty(imageUrl)) {
            try {
                val app = context.applicationContext
                val existing =
                    if (!TextUtils.isEmpty(cardKey)) {
                        try {
                            app.getSharedPreferences("pricedex_good_image_urls", Context.MODE_PRIVATE)
                                .getString(
                                    "card_${cardKey!!.replace(Regex("[^A-Za-z0-9._|-]"), "_")}",
                                    null
                                )
                        } catch (ignored: Throwable) {
                            null
                        }
                    } else {
                        null
                    }
                // Both URLs are compared with /high. replaced by /low., so switching between the
                // high and low variant of the same image counts as no change and writes nothing.
                val existingLow = existing?.replace("/high.", "/low.")
                val urlLow = imageUrl!!.replace("/high.", "/low.")
                if (existingLow != urlLow) {
                    val prefs = app.getSharedPreferences("pricedex_good_image_urls", Context.MODE_PRIVATE)
                    val editor = prefs.edit()
                    // Size-cap: every 100th write, trim down to 2250 entries once over 3000
                    if (CardImages.requestCounter.getAndIncrement() % 100 == 0) {
                        val allKeys = prefs.all.keys
                        if (allKeys.size > 3000) {
                            val target = allKeys.size - 2250
                            val iter: MutableIterator<String?> = allKeys.iterator()
                            val batch = ArrayList<String>()
                            while (iter.hasNext() && batch.size < target) {
                                iter.next()?.let(batch::add)
                            }
                            for (k in batch) {
                                editor.remove(k)
                            }
                        }
                    }
                    // The key replaces every character other than letters, digits, dot,
                    // underscore, bar and hyphen with an underscore, the same way the lookup above
                    // does.
                    editor.putString("card_${cardKey!!.replace(Regex("[^A-Za-z0-9._|-]"), "_")}", imageUrl)
                    editor.apply()
                }
            } catch (ignored: Throwable) {
                // best-effort only
            }
        }

        // compareAndSet lets only the first successful load among the callbacks that share
        // notified call onResult; later successes still store their URL but stay silent.
        if (listener != null && notified != null && notified.compareAndSet(false, true)) {
            listener.onResult(true)
        }
        return false
    }
}

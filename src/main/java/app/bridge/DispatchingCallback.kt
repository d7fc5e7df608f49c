/*
 * Bundles several callback roles in one class: the integer kind chooses the role, and the untyped
 * target holds the object each role casts to. For Retrofit, kind 0 resumes a coroutine with the
 * body or an HttpException, and kind 6 binds a card into CardDetailsActivity, retrying in English
 * on failure. Any other kind loads the set list into a SearchFragment, orders it, may warm symbol
 * images and then starts card loading. As a Provider, kind 2 forwards to a delegate that
 * bindDelegate must set first, while other kinds return a package name. The class also parses
 * Crashlytics settings, builds pricing phases from JSON and finishes the external-link billing
 * activity.
 */
package app.bridge

import android.content.Context
import android.net.ConnectivityManager
import android.os.ResultReceiver
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.camera2.compat.quirk.DeviceQuirks
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk
import app.loader.ApiClientProvider
import app.ui.listeners.SearchFragment
import app.ui.listeners.SetOrderComparator
import at.solmerel.pricedex.data.api.CachingTcgDexService
import at.solmerel.pricedex.data.api.TcgDexService
import at.solmerel.pricedex.data.model.CardDetail
import at.solmerel.pricedex.data.model.SetListItem
import at.solmerel.pricedex.ui.CardDetailsActivity
import at.solmerel.pricedex.util.AppLog
import at.solmerel.pricedex.util.CardImages
import at.solmerel.pricedex.util.PricePrefetcher
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProxyBillingActivityV2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck
import com.google.android.gms.internal.play_billing.zze
import errors.ApiError
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.IdentityHashMap
import retrofit2.Call
import javax.inject.Provider
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class DispatchingCallback : Callback<Any?>, Provider<Any?>, ActivityResultCallback<Any> {
    // Selects which of the merged callbacks this instance acts as
    val kind: Int
    /**
     * Holds a continuation, an activity, a fragment, a Provider, a quirk, a time provider or the
     * pricing-phase list, depending on the kind; each method casts it without checking.
     */
    var target: Any? = null
    constructor(kind: Int) {
        this.kind = kind
        // Kind 3 wraps the result of R.a_2(this, 5) in DoubleCheck.provider, so that value is
        // created once and cached; kind 2 leaves target null for bindDelegate; any kind not listed
        // needs SmallDisplaySizeQuirk, and the non-null cast throws if it is absent.
        when (kind) {
            3 -> target = DoubleCheck.provider(R.a_2(this, 5))
            2 -> {}
            8 -> target = w5.r_2.a
            else -> target = DeviceQuirks.get(SmallDisplaySizeQuirk::class.java) as SmallDisplaySizeQuirk
        }
    }
    constructor(bridge: Any?, kind: Int) {
        this.kind = kind
        target = bridge
    }
    /**
     * Kind 9 holds an ArrayList of ProductDetails.PricingPhase built from the array. Entries that
     * are not JSON objects are skipped, and a null array leaves the list empty.
     */
    constructor(root: JSONArray?) {
        kind = 9
        val arr = ArrayList<ProductDetails.PricingPhase?>()
        if (root != null) {
            // PricingPhase(JSONObject) is not public in the served Play Billing
            val phase = ProductDetails.PricingPhase::class.java.getDeclaredConstructor(JSONObject::class.java).apply { isAccessible = true }
            for (i in 0 until root.length()) {
                root.optJSONObject(i)?.let { arr.add(phase.newInstance(it)) }
            }
        }
        target = arr
    }

    /**
     * Target must hold the CurrentTimeProvider handed to the chosen transform, so only an instance
     * built with that object as its bridge can call this.
     */
    @Throws(JSONException::class)
    fun parseSettingsJson(json: JSONObject): com.google.firebase.crashlytics.internal.settings.Settings {
        // A missing settings_version throws JSONException. Only version 3 gets the V3 transform;
        // every other version logs and falls back to defaults instead of failing.
        val settingsVersion = json.getInt("settings_version")
        val transform: com.google.firebase.crashlytics.internal.settings.SettingsJsonTransform
        if (settingsVersion != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.",
                null
            )
            transform = com.google.firebase.crashlytics.internal.settings.DefaultSettingsJsonTransform()
        } else {
            transform = com.google.firebase.crashlytics.internal.settings.SettingsV3JsonTransform()
        }
        return transform.buildFromJson(target as com.google.firebase.crashlytics.internal.common.CurrentTimeProvider, json)
    }

    /**
     * Kind 2 throws IllegalStateException until bindDelegate has run. Other kinds read a Context
     * from the Provider in target and return its package name, throwing NullPointerException if
     * that name is null, so callers never receive null.
     */
    override fun get(): Any? {
        when (this.kind) {
            2 -> {
                val bridge = target as Provider<*>? ?: throw IllegalStateException()
                return bridge.get()
            }
            else -> {
                val context = (target as Provider<*>).get() as Context
                return context.getPackageName() ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }
    }

    /**
     * Kind 0 passes the error to the coroutine; kind 6 clears refreshCall only when the failed
     * call is the tracked one, so a newer tracked call is kept; other kinds act on the
     * SearchFragment.
     */
    override fun onFailure(call: Call<Any?>?, error: Throwable) {
        when (this.kind) {
            0 -> {
                val continuation = target as CancellableContinuation<Any?>
                continuation.resumeWith(Result.failure(error))
            }
            6 -> {
                val activity = target as CardDetailsActivity
                if (call === activity.refreshCall) {
                    activity.refreshCall = null
                }
                // When call.isCanceled() is true, nothing is shown.
                if (call != null && call.isCanceled()) {
                    return
                }
                // With legacyFlag set, failures stay silent; otherwise ApiError(-1) reports an
                // error that has no HTTP status.
                if (!activity.legacyFlag) {
                    AppLog.logDebug(
                        "CardDetails getCard failed: " + error.javaClass.simpleName
                    )
                    activity.showError(ApiError(-1))
                }
            }
            else -> {
                val fragment = target as SearchFragment
                // A failure is marked only when the fragment is ready, in browse mode and still
                // has neither sets nor cards; if any data is already shown, the failure is
                // ignored.
                if (!fragment.isReady() || !fragment.allSets.isEmpty() || !fragment.allCards.isEmpty() || !fragment.isBrowsing()) {
                    return
                }
                fragment.markLoadFailed()
            }
        }
    }

    override fun onActivityResult(arg: Any) {
        val proxyBillingActivity = target as ProxyBillingActivityV2
        val result = arg as ActivityResult
        val data = result.data
        val resultCode = result.resultCode
        var extras = if (data == null) null else data.extras
        var responseCode: Int
        // For a result other than RESULT_OK, the error reason and details are added to the extras,
        // creating a Bundle if the Intent had none, so the receiver gets those keys along with the
        // code.
        if (resultCode != -1) {
            extras = if (extras == null) Bundle() else extras
            zze.zzl( "ProxyBillingActivityV2", "Launch external link flow finished with resultCode: " + resultCode)
            extras.putInt("INTERNAL_LOG_ERROR_REASON", ERROR_IN_ACTIVITY_RESULT)
            extras.putString( "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "Launch external link flow finished with error resultCode: " + resultCode)
            responseCode = zze.zzf(data, "ProxyBillingActivityV2").responseCode
        } else {
            responseCode = zze.zzf(data, "ProxyBillingActivityV2").responseCode
        }
        // A missing receiver is only logged; the activity still finishes below.
        val receiver = proxyBillingActivity.intent.getParcelableExtra<ResultReceiver>("external_payment_dialog_result_receiver")
        if (receiver != null) {
            receiver.send(responseCode, extras)
        } else {
            zze.zzl("ProxyBillingActivityV2", "Launch external link flow result receiver is null")
        }
        if (responseCode != 0) {
            zze.zzl( "ProxyBillingActivityV2", "Launch external link flow finished with billing responseCode: " + responseCode)
        }
        proxyBillingActivity.finish()
    }

    override fun onResponse(call: Call<Any?>?, response: Response<Any?>?) {
        when (this.kind) {
            0 -> {
                val continuation = target as CancellableContinuation<Any?>
                // The coroutine gets the body itself, and any non-2xx response becomes an
                // HttpException, so the caller gets either the payload or an exception.
                if (response!!.isSuccessful) {
                    continuation.resumeWith(Result.success(response.body()))
                } else {
                    val failure = HttpException(response)
                    continuation.resumeWith(Result.failure(failure))
                }
            }
            6 -> {
                val activity = target as CardDetailsActivity
                // Responses that arrive after the screen has closed are dropped before refreshCall
                // is touched.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (call === activity.refreshCall) {
                        activity.refreshCall = null
                    }
                    val statusCode = response!!.code()
                    val card = response.body() as CardDetail?
                    if (response.isSuccessful && card != null) {
                        activity.bindCard(card)
                        activity.showLoading(false)
                    } else if (!activity.legacyFlag) {
                        // A failed lookup in a language other than English is retried for the same
                        // cardId in English. The service must be a CachingTcgDexService for the
                        // cast to succeed, and the original status code goes to the retry
                        // callback. An English failure shows ApiError with that status code
                        // directly.
                        if (!"en".equals(activity.lang, true)) {
                            activity.showLoading(true)

                            val service: TcgDexService = ApiClientProvider.getService()
                            val observable = (service as CachingTcgDexService).getCard("en", activity.cardId)
                            activity.enqueue(observable, camera.DelegatingFactory(activity, statusCode, 10))
                        } else {
                            activity.showError(ApiError(statusCode))
                        }
                    } else {
                        activity.showLoading(false)
                    }
                }
            }
            else -> {
                val fragment = target as SearchFragment
                if (!fragment.isReady()) {
                    return
                }

                // A null response or body becomes an empty list, so allSets is cleared and
                // refilled rather than left stale.
                val sets = (if (response != null) response.body() else null) as List<SetListItem?>? ?: listOf<SetListItem?>()
                fragment.allSets.clear()
                fragment.allSets.addAll(sets)
                // Keyed by identity, so each SetListItem object gets its own entry whatever its
                // equals does.
                val orderIds = IdentityHashMap<SetListItem, Int>()
                var lastOrder = 0
                // Walk from the end so sets without a known release slot follow the previous known one
                for (i in sets.indices.reversed()) {
                    val set = sets.get(i)
                    val id = if (set != null) set.id else null
                    val computed = if (id == null || id.isEmpty()) {
                        0
                    } else {
                        // Ids are trimmed and lowercased first, so " SV05 " matches sv05; unlisted
                        // ids, like null or empty ones, count as unknown.
                        when (id.trim { it <= ' ' }.lowercase()) {
                            "sv10.5b" -> 12051
                            "sv10.5w" -> 12052
                            "me02.5" -> 13002
                            "sv03.5" -> 11350
                            "sv04.5" -> 11450
                            "sv06.5" -> 11650
                            "sv08.5" -> 11850
                            "sv1", "sv01" -> 11100
                            "sv2", "sv02" -> 11200
                            "sv3", "sv03" -> 11300
                            "sv4", "sv04" -> 11400
                            "30th" -> 13008
                            "me01" -> 13000
                            "me02" -> 13001
                            "me03" -> 13003
                            "me04" -> 13004
                            "me05" -> 13005
                            "me06" -> 13010
                            "sv05" -> 11500
                            "sv06" -> 11600
                            "sv07" -> 11700
                            "sv08" -> 11800
                            "sv09" -> 11900
                            "sv10" -> 12000
                            "30th-c" -> 13007
                            else -> 0
                        }
                    }
                    // Example: for ids [sv05, promo], promo is visited first while lastOrder is
                    // still 0 and gets 1, then sv05 gets 11500; for [promo, sv05], sv05 is visited
                    // first and promo gets 11501.
                    val computedOrder: Int
                    if (computed > 0) {
                        lastOrder = computed.toInt()
                        computedOrder = computed.toInt()
                    } else {
                        computedOrder = lastOrder + 1
                    }
                    if (set != null) {
                        orderIds.put(set, computedOrder)
                    }
                }
                // Sorting runs only after orderIds is complete, because the comparator reads those
                // values.
                Collections.sort(fragment.allSets, SetOrderComparator(orderIds, 0))
                val availableSets = ArrayList<SetListItem?>()
                for (set in fragment.allSets) {
                    if (!fragment.shouldSkipSet(set)) {
                        availableSets.add(set)
                    }
                }

                val context = fragment.requireContext()

                val language = fragment.language
                val appContext = context.applicationContext
                val currentTimeMillis = System.currentTimeMillis()
                // Prefetch set symbols at most every six hours and only on unmetered networks
                var prefetch = false
                // Holding the PricePrefetcher class lock makes the check and the update of
                // lastPrefetchAt one step, so responses that arrive together start at most one
                // prefetch; on a metered network, or with no ConnectivityManager, the time is not
                // recorded and the next response checks again.
                synchronized(PricePrefetcher::class.java) {
                    if (currentTimeMillis - PricePrefetcher.lastPrefetchAt >= 21600000L) {
                        val connectivity = appContext.getSystemService("connectivity") as ConnectivityManager?
                        if (connectivity != null && !connectivity.isActiveNetworkMetered) {
                            PricePrefetcher.lastPrefetchAt = currentTimeMillis
                            prefetch = true
                        }
                    }
                }
                if (prefetch) {
                    var warmed = 0
                    // At most 60 sets are warmed. Sets without an id are skipped uncounted, a set
                    // whose URL list is empty still counts, and after 60 the loop runs on without
                    // doing anything.
                    for (set in availableSets) {
                        if (set == null || set.id == null) continue
                        if (warmed >= 60) continue
                        // The symbol is preferred, and the logo is used when the symbol is null or
                        // empty.
                        val symbolRes = if (set.symbol != null && !set.symbol.isEmpty()) set.symbol else set.logo
                        val setId = set.id
                        val imageContext = appContext.applicationContext
                        val urls = CardImages.buildSymbolUrls(imageContext, symbolRes, language, setId)
                        if (!urls.isEmpty()) {
                            // The throwaway ImageView only gives the fallback builder something to
                            // build on; preload fetches at 160 by 160 and keeps the source data in
                            // the disk cache without showing anything.
                            val builder = CardImages.loadWithFallback(ImageView(imageContext), urls, null, null, null, null, 0)
                                .apply(RequestOptions().override(160, 160).diskCacheStrategy(DiskCacheStrategy.DATA))
                            builder.preload()
                        }
                        warmed++
                    }
                }
                if (fragment.isBrowsing()) {
                    // When paging is on and cards exist, or the list is exhausted, an unexhausted
                    // list reshuffles the sets and loads more if fewer than 20 cards are held,
                    // while an exhausted one does nothing; otherwise loadRandom(true) starts
                    // loading afresh.
                    if (fragment.pagingEnabled && (fragment.exhausted || !fragment.allCards.isEmpty())) {
                        if (!fragment.exhausted) {
                            fragment.rebuildShuffledSets()
                            if (fragment.allCards.size < 20) {
                                fragment.loadMore(fragment.requestId)
                            }
                        }
                    } else {
                        fragment.loadRandom(true)
                    }
                }
            }
        }
    }
    companion object {
        // Play Billing's log reason for an error in the activity result; its reason enum is not public in
        // the served 7.1.1 library, so the code is a stand-in value.
        private const val ERROR_IN_ACTIVITY_RESULT = 1

        /**
         * The delegate can be set only once: a second call throws IllegalStateException, and get
         * throws until the first call has run.
         */
        @JvmStatic
        fun bindDelegate(t: DispatchingCallback, delegate: Provider<*>) {
            val existing = t.target as Provider<*>?
            if (existing != null) {
                throw IllegalStateException()
            }
            t.target = delegate
        }
    }
}

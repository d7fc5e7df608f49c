/*
 * Routes callbacks from several unrelated sources onto the single `target` object, and each method
 * casts `target` to the type it expects, so a method called on an instance built for another
 * target fails with ClassCastException. The billing-state methods update a PremiumActivity and
 * post UI work to its main thread. onFailure and onResponse drive the card-price load of a
 * CardPricesActivity, keeping `cardCall` in step with the request in flight. Other methods finish
 * an external-offer billing dialog, turn a Retrofit body into an object through a Gson
 * TypeAdapter, and read a cached Crashlytics settings file, and the secondary constructors choose
 * which target applies.
 */
package camera.session

import android.os.ResultReceiver
import android.util.Log
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.camera2.compat.quirk.DeviceQuirks
import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ReadableConfig

import app.bridge.AppCallback
import app.chip.IdCollector
import app.crashlytics.report.StatsSource
import app.loader.ApiClientProvider

import at.solmerel.pricedex.R
import at.solmerel.pricedex.data.api.CachingTcgDexService
import at.solmerel.pricedex.data.model.CardDetail
import at.solmerel.pricedex.ui.CardPricesActivity
import at.solmerel.pricedex.ui.PremiumActivity
import at.solmerel.pricedex.util.TaskRunnable
import at.solmerel.pricedex.util.BillingStateListener

import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zzco
import com.google.android.gms.internal.play_billing.zze
import com.google.android.material.chip.ChipGroup
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.google.firebase.crashlytics.internal.persistence.FileStore
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

import java.io.File
import java.io.FileInputStream

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response

import org.json.JSONObject

import S5.d_2
import y.N1_2
import y.P1_2

/**
 * Implements several unrelated callbacks; [target] holds the object the
 * callback in use works on.
 */
open class ActivityCallbacks(@JvmField val target: Any) : Converter<ResponseBody, Any?>, IdCollector, ReadableConfig,
    Callback<Any?>, BillingStateListener, ActivityResultCallback<Any> {
        override fun onStatesUpdated(
            monthly: Boolean,
            yearly: Boolean,
            lifetime: Boolean
        ) {
            // The three flags are written on the calling thread, and only the updateUi call is
            // posted to the UI thread.
            val activity = target as PremiumActivity
            activity.monthlyActive = monthly
            activity.yearlyActive = yearly
            activity.lifetimeActive = lifetime
            activity.runOnUiThread { activity.updateUi() }
        }

        override fun onConnectionChanged(connected: Boolean) {
            (target as PremiumActivity).runOnUiThread(TaskRunnable(2, this, connected))
        }

        /**
         * Re-enables the buttons and clears loading, which undoes a prior onLoadingChanged(true),
         * then shows the billing-unavailable toast, all on the UI thread.
         */
        override fun onBillingError(responseCode: Int) {
            val activity = target as PremiumActivity
            activity.runOnUiThread {
                activity.setButtonsEnabled(true)
                activity.setLoading(false)
                Toast.makeText(
                    activity,
                    activity.getString(R.string.billing_unavailable),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        override fun onQueryDone() {
            val activity = target as PremiumActivity
            activity.runOnUiThread { activity.updateUi() }
        }

        override fun onQueryFailed() {
            (target as PremiumActivity).runOnUiThread {
                Toast.makeText(target as PremiumActivity, R.string.billing_query_failed, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * pendingCancel is set at once on the calling thread, while the button state is posted, so
         * buttons are disabled exactly while loading is true.
         */
        override fun onLoadingChanged(loading: Boolean) {
            val activity = target as PremiumActivity
            activity.pendingCancel = loading
            activity.runOnUiThread { activity.setButtonsEnabled(!loading) }
        }

        override fun onFailure(
            call: Call<Any?>,
            error: Throwable
        ) {
            val activity = target as CardPricesActivity
            // Leaves the activity untouched when the call was cancelled or the activity is
            // already finishing or destroyed.
            if (call.isCanceled() || activity.isFinishing || activity.isDestroyed) return
            activity.cardCall = null
            activity.setLoading(false)
            Toast.makeText(activity, R.string.prices_load_failed, Toast.LENGTH_SHORT).show()
            activity.finish()
        }

        override fun onResponse(
            call: Call<Any?>,
            response: Response<Any?>
        ) {
            // The finishing or destroyed check comes before any write, so a late response leaves
            // `cardCall` and the UI as they are.
            val activity = target as CardPricesActivity
            if (activity.isFinishing || activity.isDestroyed) return
            // cardCall is cleared before the body check, so it is null on both the error
            // path and the success path.
            activity.cardCall = null
            val card = response.body() as CardDetail?
            if (!response.isSuccessful || card == null) {
                activity.setLoading(false)
                Toast.makeText(activity, R.string.prices_card_not_found, Toast.LENGTH_SHORT).show()
                activity.finish()
                return
            }
            // With an English language the card is shown directly; otherwise the English version
            // of the same card ID is fetched, the new call replaces `cardCall`, and loading stays
            // on until the StatsSource callback, which receives this object and the localized
            // card, handles that response.
            if (activity.language.equals("en", ignoreCase = true)) {
                activity.setLoading(false)
                activity.cardName = card.name
                activity.setName = card.set?.name
                activity.bindDetail(card)
            } else {
            val pending = (ApiClientProvider.getService() as CachingTcgDexService)
                .getCard("en", activity.cardId)
            activity.cardCall = pending
            pending.enqueue(StatsSource(this, card, 17, false))
        }

        }

        override fun onActivityResult(result: Any) {
            val activity = target as ProxyBillingActivityV2
            val activityResult = result as ActivityResult
            val data = activityResult.data
            // The billing response code is taken from the result intent through zze.zzf, tagged
            // with the activity name.
            val responseCode = zze.zzf(data, "ProxyBillingActivityV2").responseCode
            val receiver = activity.intent.getParcelableExtra<ResultReceiver>("external_payment_dialog_result_receiver")
            // The receiver gets the code even when data is null. The send is skipped only when the
            // receiver is null.
            receiver?.send(responseCode, data?.extras)
            val resultCode = activityResult.resultCode
            // -1 is Activity.RESULT_OK and 0 is the billing OK code, so only a non-OK dialog
            // result or billing code is logged; the activity finishes in every case.
            if (resultCode != -1 || responseCode != 0) {
                zze.zzl(
                    "ProxyBillingActivityV2",
                    "External offer dialog finished with resultCode: $resultCode and billing's responseCode: $responseCode"
                )
            }
            activity.finish()
        }

        /**
         * Returns `target` itself as the Config, which works only when the instance was built with
         * a Config target.
         */
        override fun getConfig(): Config = target as Config

        /**
         * The lenient reader accepts relaxed JSON, but after the adapter reads one value the next
         * token must be END_DOCUMENT, so a body such as `{"a":1} 2` reads the object, then peeks a
         * NUMBER and throws JsonIOException. The body is closed in the finally block whether
         * reading succeeds or throws.
         */
        override fun convert(body: ResponseBody): Any? {
            val responseBody = body as ResponseBody
            val parser = JsonReader(responseBody.charStream())
            parser.setLenient(true)
            try {
                return (target as TypeAdapter<*>).read(parser).also {
                    if (parser.peek() != JsonToken.END_DOCUMENT) {
                        throw JsonIOException("JSON document was not fully consumed.")
                    }
                }
            } finally {
                responseBody.close()
            }
        }

        override fun populateIds(list: ArrayList<*>) {
            val chipGroup = target as ChipGroup
            if (chipGroup.isSingleSelection) {
                chipGroup.checkedChipId
                throw NullPointerException()
            }
        }

        suspend fun waitForCreating() {
            throw NullPointerException()
        }

        /**
         * Returns null when the file is missing, and returns null after logging an error when any
         * exception occurs, for example unreadable content or invalid JSON. Levels 3 and 2 are
         * Log.DEBUG and Log.VERBOSE, so the messages appear only when those levels are enabled for
         * the tag.
         */
        fun readCachedSettings(): JSONObject? {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
            }
            var input: FileInputStream? = null
            return try {
                val file = target as File
                if (!file.exists()) {
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                    }
                    return null
                }
                input = FileInputStream(file)
                JSONObject(CommonUtils.streamToString(input))
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
                null
            } finally {
                CommonUtils.closeOrLog(input, "Error while closing settings cache file.")
            }
        }

        fun markCreated() {
        val previous = d_2.b.getAndSet(target as d_2, P1_2.CREATED)
        if (previous === P1_2.CREATING) {
            throw NullPointerException()
        }
    }

    /**
     * Uses data.target, cast to zzco, as the target; the AppCallback itself is not kept.
     */
    constructor(data: AppCallback) : this(data.target as zzco)
    constructor() : this(DeviceQuirks.get(ExtraCroppingQuirk::class.java))
    /**
     * transport is not kept. Only encoding becomes the target that convert uses.
     */
    constructor(transport: Gson, encoding: TypeAdapter<*>) : this(encoding)
    /**
     * Settings are cached in com.crashlytics.settings.json inside directory.filesDir.
     */
    constructor(directory: FileStore) : this(File(directory.filesDir, "com.crashlytics.settings.json"))
    constructor(config: Config) : this(config as Any)
    /**
     * concurrentSequencer is not used; the target is the value that d_2.d builds from
     * P1_2.PENDING.
     */
    constructor(concurrentSequencer: N1_2) : this(com.bumptech.glide.d_2.d(P1_2.PENDING))

}

/*
 * Combines several unrelated callbacks in one class: the integer kind picks the behavior, and the
 * untyped target holds the object that each role casts to. For Retrofit calls, kind 0 resumes a
 * suspended coroutine with the call's outcome, kind 4 copies English card data onto a
 * CardDetailsActivity, and any other kind asks a PickPrintActivity to refresh. The class also
 * serves as a Provider for a datatransport schema manager, as the result handler of the
 * alternative-billing-only dialog, and as a holder for a checked product list. The constructor
 * used must therefore match the target type that the called method expects.
 */
package app.bridge

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import android.os.ResultReceiver
import androidx.camera.camera2.compat.quirk.DeviceQuirks
import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk
import at.solmerel.pricedex.data.model.CardDetail
import at.solmerel.pricedex.ui.CardDetailsActivity
import at.solmerel.pricedex.ui.PickPrintActivity
import at.solmerel.pricedex.util.AppLog
import com.android.billingclient.api.ProxyBillingActivityV2
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory
import com.google.android.gms.internal.play_billing.zze
import java.util.Collections
import java.util.HashSet
import retrofit2.Call
import retrofit2.Callback
import javax.inject.Provider
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Response

class AppCallback : Callback<Any?>, Provider<Any?>, ActivityResultCallback<Any> {
    // Selects which of the merged callbacks this instance acts as
    val kind: Int
    var target: Any? = null
    constructor(kind: Int) {
        this.kind = kind
    }
    constructor(bridge: Any?, kind: Int) {
        this.kind = kind
        target = bridge
    }
    /**
     * Always kind 1; the non-null cast throws if DeviceQuirks has no ExtraCroppingQuirk for this
     * device.
     */
    constructor() {
        this.kind = 1
        val quirk = DeviceQuirks.get(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk
        target = quirk
    }

    /**
     * Items of type play_pass_subs are not counted, so that type may be mixed with one other type,
     * but two different other types throw; a null element fails at the !! before any type check.
     */
    fun setProducts(products: ArrayList<QueryProductDetailsParams.Product?>) {
        if (products.isEmpty()) {
            throw java.lang.IllegalArgumentException("Product list cannot be empty.")
        }
        val productTypes = HashSet<String?>()
        for (product in products) {
            val type = product!!.zzb()
            if ("play_pass_subs" != type) {
                productTypes.add(type)
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        // Copying before wrapping keeps later edits to the caller's list out of the stored one.
        target = Collections.unmodifiableList(ArrayList(products))
    }

    /**
     * The Context is read from the Provider in target on each call and passed along with the
     * events database name and the current schema version.
     */
    override fun get(): Any? {
        val factory = target as Provider<*>
        val app = factory.get() as Context?
        val mode: Int = EventStoreModule_SchemaVersionFactory.schemaVersion()
        return SchemaManager_Factory.newInstance(app, "com.google.android.datatransport.events", mode)
    }

    /**
     * A cancelled kind 4 call logs nothing; kind 0 hands the error to the coroutine, so the
     * suspended caller sees it thrown.
     */
    override fun onFailure(call: Call<Any?>, error: Throwable) {
        when (this.kind) {
            4 -> {
                if (!call.isCanceled()) {
                    AppLog.logDebug(
                        "CardDetails EN prefetch failed: " + error.javaClass.simpleName
                    )
                }
            }
            0 -> {
                val continuation = target as CancellableContinuation<Response<Any?>?>
                continuation.resumeWith(Result.failure(error))
            }
            else -> {
            }
        }
    }
    override fun onActivityResult(arg: Any) {
        val proxyBillingActivity = target as ProxyBillingActivityV2
        val result = arg as ActivityResult
        val data = result.data
        // The response code is taken from the result Intent, and it reaches the receiver the
        // activity was started with, together with the Intent's extras.
        val responseCode = zze.zzf(data, "ProxyBillingActivityV2").responseCode
        val receiver = proxyBillingActivity.intent.getParcelableExtra<ResultReceiver>("alternative_billing_only_dialog_result_receiver")
        if (receiver != null) {
            receiver.send(responseCode, if (data == null) null else data.extras)
        }
        val resultCode = result.resultCode
        // A result other than RESULT_OK (-1), or a nonzero billing code, is only logged; the
        // activity finishes either way.
        if (resultCode != -1 || responseCode != 0) {
            zze.zzl("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode)
        }
        proxyBillingActivity.finish()
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (this.kind) {
            // Failed or empty responses leave the activity untouched, while kind 0 resumes with
            // the whole Response, even for HTTP errors.
            4 -> {
                val activity = target as CardDetailsActivity
                if (response.isSuccessful) {
                    val card = response.body() as CardDetail?
                    if (card != null) {
                        activity.englishName = card.name
                        // A card without a set clears englishSetName rather than keeping an older
                        // value.
                        activity.englishSetName = if (card.set != null) card.set.name else null
                        try {
                            // Product id lookup errors are swallowed, so a failure keeps any
                            // earlier tcgplayerProductId while name and set are still updated.
                            val pid = CardDetailsActivity.findTcgplayerProductId(card)
                            if (pid != null) activity.tcgplayerProductId = pid
                        } catch (ignored: Throwable) {
                        }
                    }
                }
            }
            0 -> {
                val continuation = target as CancellableContinuation<Response<Any?>?>
                continuation.resumeWith(Result.success(response))
            }
            else -> {
                val activity = target as PickPrintActivity
                // Finished or destroyed activities are skipped, and the card list itself is never
                // stored: a non-empty body only triggers scheduleRefresh.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return
                }
                val cards = response.body() as MutableList<CardDetail?>?
                if (cards == null || cards.isEmpty()) {
                    return
                }
                activity.scheduleRefresh()
            }
        }
    }

    private fun onCallFailure(call: Call<Any?>, error: Throwable) {
    }
}

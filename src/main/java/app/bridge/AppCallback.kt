package app.bridge

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk
import app.factory.ResponseCallback
import at.solmerel.pricedex.data.model.CardDetail
import at.solmerel.pricedex.ui.CardDetailsActivity
import at.solmerel.pricedex.ui.PickPrintActivity
import at.solmerel.pricedex.util.AppLog
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zzbw
import com.google.android.gms.internal.play_billing.zzc
import drawHistoryChart.ReflectionUtils
import java.util.HashSet
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Like DispatchingCallback, kind selects which callback role this instance plays and what target
 * must hold.
 */
class AppCallback : Callback<Any?>, ResponseCallback, ActivityResultCallback<Any> {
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
     * The no-argument form is always kind 1 and holds an ExtraCroppingQuirk.
     */
    constructor() {
        this.kind = 1
        val quirk = ReflectionUtils.a(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk
        target = quirk
    }

    fun setProducts(products: ArrayList<y1.m_2?>) {
        if (products.isEmpty()) {
            throw java.lang.IllegalArgumentException("Product list cannot be empty.")
        }
        val productTypes = HashSet<String?>()
        // play_pass_subs products are exempt from the same-type check. A null element throws
        // NullPointerException.
        for (product in products) {
            val type = product!!.b
            if ("play_pass_subs" != type) {
                productTypes.add(type)
            }
        }
        // Mixing, for example, two distinct non-play_pass_subs types is rejected.
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        target = zzbw.zzj(products)
    }

    override fun get(): Any? {
        val factory = target as u5.a_2
        val app = factory.get() as Context?
        val mode: Int = v2.j_2.d
        return v2.j_2(mode, app, "com.google.android.datatransport.events")
    }

    override fun onFailure(call: Call<Any?>, error: Throwable) {
        when (this.kind) {
            4 -> {
                // Kind 4 logs only when call.g() is false. Other failures of that prefetch are
                // silent.
                if (!call.isCanceled()) {
                    AppLog.logDebug(
                        "CardDetails EN prefetch failed: " + error.javaClass.simpleName
                    )
                }
            }
            0 -> {
                val continuation = target as T5.n_2<Response<Any?>?>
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
        // The receiver gets the billing response code even when resultCode is not -1. Either kind
        // of failure is only logged, and the activity always finishes.
        val responseCode = zzc.zzi(data, "ProxyBillingActivityV2").a
        val receiver = proxyBillingActivity.u0
        if (receiver != null) {
            receiver.send(responseCode, if (data == null) null else data.extras)
        }
        val resultCode = result.resultCode
        if (resultCode != -1 || responseCode != 0) {
            zzc.zzo("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode)
        }
        proxyBillingActivity.finish()
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (this.kind) {
            4 -> {
                val activity = target as CardDetailsActivity
                if (response.isSuccessful) {
                    val card = response.body() as CardDetail?
                    if (card != null) {
                        activity.englishName = card.name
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
                val continuation = target as T5.n_2<Response<Any?>?>
                continuation.resumeWith(Result.success(response))
            }
            else -> {
                val activity = target as PickPrintActivity
                // Late responses after finishing are ignored. An empty or null card list schedules
                // no refresh.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return
                }
                val cards = response.b as MutableList<CardDetail?>?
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

package at.solmerel.pricedex.util;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzbj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Owned-purchases query finished: launches the billing flow for the chosen
 * product, replacing an active monthly or yearly subscription if there is one.
 */
public final class PurchaseFlowCallback implements y1.l_2 {
    public final Activity activity;
    public final String offerToken;
    public final BillingManager manager;
    public final y1.b_2 client;
    public final y1.k_2 productDetails;

    public PurchaseFlowCallback(BillingManager manager, y1.b_2 client, Activity activity, y1.k_2 productDetails, String offerToken) {
        this.manager = manager;
        this.client = client;
        this.activity = activity;
        this.productDetails = productDetails;
        this.offerToken = offerToken;
    }

    @Override
    public final void a(y1.f result, List purchases) {
        int code;
        BillingManager manager = this.manager;
        y1.b_2 billingClient = manager.billingClient;
        BillingStateListener listener = manager.listener;
        // A reply for a replaced client is dropped.
        if (billingClient != client) {
            return;
        }
        Activity activity = this.activity;
        // No flow is launched into an activity that is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        int responseCode = result.a;
        if (responseCode != 0) {
            // Code 1 is passed over silently; any other non-zero code goes to onBillingError.
            if (responseCode != 1) {
                listener.onBillingError((code = responseCode));
            }
        } else {
            y1.k_2 productDetails = this.productDetails;
            String purchaseToken = null;
            if (purchases != null) {
                Iterator it = purchases.iterator();
                while (it.hasNext()) {
                    Purchase purchase = (Purchase) it.next();
                    // Only purchases reporting 1 are considered.
                    if (purchase.b() != 1) {
                        continue;
                    }
                    ArrayList products = purchase.a();
                    // If the chosen product is already owned, code 7 is reported, purchases are
                    // refreshed and nothing is launched.
                    if (products.contains(productDetails.c)) {
                        listener.onBillingError((code = 7));
                        manager.refreshPurchases();
                        return;
                    }
                    if (!products.contains("premium_monthly") && !products.contains("premium_yearly")) {
                        continue;
                    }
                    JSONObject originalJson = purchase.c;
                    // The last monthly or yearly purchase in the list wins; "token" is read first,
                    // then "purchaseToken", and "" if neither is present.
                    purchaseToken = originalJson.optString("token", originalJson.optString("purchaseToken"));
                }
            }
            n4.w_2 billingFlowParamsBuilder = new n4.w_2(24, false);
            billingFlowParamsBuilder.b = productDetails;
            // A default offer token is set here, but this.offerToken always overwrites it below.
            if (productDetails.a() != null) {
                productDetails.a().getClass();
                String defaultOfferToken = productDetails.a().d;
                if (defaultOfferToken != null) {
                    billingFlowParamsBuilder.c = defaultOfferToken;
                }
            }
            String offerToken = this.offerToken;
            // An empty offerToken throws out of this callback instead of being reported through
            // the listener.
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            billingFlowParamsBuilder.c = offerToken;
            zzbj.zzc((y1.k_2) billingFlowParamsBuilder.b, "ProductDetails is required for constructing ProductDetailsParams.");
            y1.d_2 billingFlowParamsProductDetailsParams = new y1.d_2(billingFlowParamsBuilder);
            n4.w_2 billingFlowParamsBuilder2 = new n4.w_2(23, false);
            v1.b_2 billingFlowParamsSubscriptionUpdateParamsBuilder = new v1.b_2();
            billingFlowParamsSubscriptionUpdateParamsBuilder.c = 0;
            billingFlowParamsSubscriptionUpdateParamsBuilder.b = true;
            billingFlowParamsBuilder2.c = billingFlowParamsSubscriptionUpdateParamsBuilder;
            List singletonList = Collections.singletonList(billingFlowParamsProductDetailsParams);
            billingFlowParamsBuilder2.b = new ArrayList(singletonList);
            if (purchaseToken != null) {
                // The replacement mode is 1 when switching to yearly and 6 otherwise.
                int replacementMode = "premium_yearly".equals(productDetails.c) ? 1 : 6;
                // The external id is always null, so only the token counts: an empty token, with
                // neither JSON field present, throws the "must be provided" exception.
                boolean hasOldPurchase = !TextUtils.isEmpty(purchaseToken) || !TextUtils.isEmpty(null);
                boolean noExternalId = TextUtils.isEmpty(null);
                if (hasOldPurchase && !noExternalId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
                if (!hasOldPurchase && noExternalId) {
                    throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                }
                s4.a_2 subscriptionUpdateParamsBuilder = new s4.a_2();
                subscriptionUpdateParamsBuilder.a = purchaseToken;
                subscriptionUpdateParamsBuilder.b = replacementMode;
                v1.b_2 subscriptionUpdateParams = new v1.b_2();
                subscriptionUpdateParams.a = subscriptionUpdateParamsBuilder.a;
                subscriptionUpdateParams.c = subscriptionUpdateParamsBuilder.b;
                billingFlowParamsBuilder2.c = subscriptionUpdateParams;
            }
            y1.f launchBillingFlow = billingClient.c(activity, billingFlowParamsBuilder2.m());
            int responseCode2 = launchBillingFlow.a;
            // Code 1 from the launch is again not reported.
            if (responseCode2 != 0) {
                if (responseCode2 != 1) {
                    code = responseCode2;
                    listener.onBillingError(code);
                } else {
                    code = responseCode2;
                }
            } else {
                code = responseCode2;
            }
            // Code 7 from the launch also triggers a refresh; code 7 from the owned check has
            // already returned.
            if (code == 7) {
                manager.refreshPurchases();
            }
        }
    }
}

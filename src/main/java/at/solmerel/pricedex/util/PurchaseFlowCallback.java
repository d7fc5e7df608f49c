/*
 * Launches the Play purchase flow once the owned-purchases query for the chosen product returns.
 * Purchased items are scanned: already owning the chosen product is reported as error 7 with a
 * purchase refresh instead of a launch, while an owned monthly or yearly subscription supplies the
 * old purchase token for a replacement. The flow carries the product details and offer token given
 * to the constructor. Query and launch codes go to onBillingError, except OK and user
 * cancellation.
 */
package at.solmerel.pricedex.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesResponseListener;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;


/**
 * Owned-purchases query finished: launches the billing flow for the chosen
 * product, replacing an active monthly or yearly subscription if there is one.
 */
public final class PurchaseFlowCallback implements PurchasesResponseListener {
    public final Activity activity;
    public final String offerToken;
    public final BillingManager manager;
    public final BillingClient client;
    public final ProductDetails productDetails;

    public PurchaseFlowCallback(BillingManager manager, BillingClient client, Activity activity, ProductDetails productDetails, String offerToken) {
        this.manager = manager;
        this.client = client;
        this.activity = activity;
        this.productDetails = productDetails;
        this.offerToken = offerToken;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
        int code;
        BillingManager manager = this.manager;
        BillingClient billingClient = manager.billingClient;
        BillingStateListener listener = manager.listener;
        // Results for a client that is no longer the manager's are dropped, as is any result
        // arriving after the activity is finishing or destroyed, since the flow needs a live
        // activity.
        if (billingClient != client) {
            return;
        }
        Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        int responseCode = result.getResponseCode();
        if (responseCode != 0) {
            // 1 is USER_CANCELED, which is not reported as an error.
            if (responseCode != 1) {
                listener.onBillingError((code = responseCode));
            }
        } else {
            ProductDetails productDetails = this.productDetails;
            String purchaseToken = null;
            if (purchases != null) {
                Iterator it = purchases.iterator();
                while (it.hasNext()) {
                    Purchase purchase = (Purchase) it.next();
                    // Only purchases in state 1, PURCHASED, count; pending ones are skipped.
                    if (purchase.getPurchaseState() != 1) {
                        continue;
                    }
                    List products = purchase.getProducts();
                    // 7 is ITEM_ALREADY_OWNED; this return happens even if a subscription token
                    // was already picked.
                    if (products.contains(productDetails.getProductId())) {
                        listener.onBillingError((code = 7));
                        manager.refreshPurchases();
                        return;
                    }
                    if (!products.contains("premium_monthly") && !products.contains("premium_yearly")) {
                        continue;
                    }
                    // The last monthly or yearly purchase in the list wins.
                    purchaseToken = purchase.getPurchaseToken();
                }
            }
            BillingFlowParams.ProductDetailsParams.Builder billingFlowParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            billingFlowParamsBuilder.setProductDetails(productDetails);
            String offerToken = this.offerToken;
            // An empty offer token throws here, before any flow is launched.
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            billingFlowParamsBuilder.setOfferToken(offerToken);
            BillingFlowParams.ProductDetailsParams billingFlowParamsProductDetailsParams = billingFlowParamsBuilder.build();
            BillingFlowParams.Builder billingFlowParamsBuilder2 = BillingFlowParams.newBuilder();
            List singletonList = Collections.singletonList(billingFlowParamsProductDetailsParams);
            billingFlowParamsBuilder2.setProductDetailsParamsList(new ArrayList(singletonList));
            if (purchaseToken != null) {
                // Moving to yearly uses mode 1, WITH_TIME_PRORATION; any other product uses 6,
                // DEFERRED.
                int replacementMode = "premium_yearly".equals(productDetails.getProductId()) ? 1 : 6;
                // These checks mirror the builder's rules; with no external transaction id,
                // noExternalId is always true, so only an empty purchase token can throw.
                boolean hasOldPurchase = !TextUtils.isEmpty(purchaseToken) || !TextUtils.isEmpty(null);
                boolean noExternalId = TextUtils.isEmpty(null);
                if (hasOldPurchase && !noExternalId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
                if (!hasOldPurchase && noExternalId) {
                    throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                }
                billingFlowParamsBuilder2.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(purchaseToken)
                        .setSubscriptionReplacementMode(replacementMode)
                        .build());
            }
            // Returns a result code at once; the purchase itself is delivered through the client's
            // purchases-updated listener, not here.
            BillingResult launchBillingFlow = billingClient.launchBillingFlow(activity, billingFlowParamsBuilder2.build());
            int responseCode2 = launchBillingFlow.getResponseCode();
            // OK and user cancellation stay silent; other codes are reported, and 7 also triggers
            // a purchase refresh.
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
            if (code == 7) {
                manager.refreshPurchases();
            }
        }
    }
}

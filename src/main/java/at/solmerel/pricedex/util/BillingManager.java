/*
 * Keeps one Play billing connection for the monthly and yearly subscriptions and a lifetime
 * one-time product. connectBilling builds the client and queryPurchases opens the connection.
 * queryProductDetails, refreshPurchases and launchPurchaseFlow act only while connected is true.
 * refreshPurchases sends a subscription query and an in-app query that share flag arrays, and
 * applyEntitlements publishes only after both have answered and the request counter still matches.
 * Acknowledgements are tracked by token, so disconnectBilling keeps the old client open until the
 * last one returns or a 15-second task posted on the main handler runs.
 */
package at.solmerel.pricedex.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import cardCall.LanguageLoadCallback;
import app.dispatch.Dispatcher;
import offers.OfferInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;


/**
 * Wraps the Play billing client: connection, product and purchase queries,
 * the purchase flow and acknowledgement.
 */
public final class BillingManager {

    /**
     * Shared by every instance; the deferred task for a parked client is posted to it and removed
     * from it, so that task runs on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Application context, so holding it here keeps no Activity alive.
     */
    public final Context appContext;
    public final BillingStateListener listener;

    /**
     * Null before connectBilling and after disconnectBilling. Methods copy it to a local first, so
     * a disconnect that clears the field does not change the client they are working with.
     */
    public BillingClient billingClient;
    // Bumped for each purchase query and on disconnect. Async results carry the
    // value captured at the start; if it stops matching, the reply is stale.
    public int requestCounter;
    /**
     * The product, refresh and flow methods do nothing, or report an error, while this is false;
     * disconnectBilling clears it.
     */
    public boolean connected;
    /**
     * Set while startConnection is in flight, so repeat calls to queryPurchases start no second
     * connection.
     */
    public boolean queryPending;
    /**
     * Product caches that this class only clears, on disconnect.
     */
    public ProductDetails cachedProduct;
    public ProductDetails cachedProductB;
    public ProductDetails cachedProductC;
    /**
     * Taken from the last accepted refresh; launchPurchaseFlow uses it to refuse buying the
     * lifetime product a second time.
     */
    public volatile boolean hasLifetime;

    /**
     * Tokens whose acknowledgement is still running, guarded by this. The set stops duplicate
     * acknowledgements and defers closing a client.
     */
    public final HashSet<String> pendingTokens = new HashSet<>();
    /**
     * A client kept open after a disconnect until pendingTokens drains; only one is held at a
     * time.
     */
    public BillingClient pendingClient;
    /**
     * Delayed task for the parked client; it is cancelled when the last acknowledgement returns.
     */
    public TimeoutTask pendingReconnect;

    public BillingManager(Context context, BillingStateListener listener) {
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    /** Creates the client (once) and starts the connection. */
    public final void connectBilling() {
        // With an existing client this only opens the connection again, and only if it is down.
        if (billingClient != null) {
            queryPurchases();
            return;
        }
        // One-element holder that lets the listener reach a client that is built only below; it is
        // filled right after build.
        BillingClient[] capture = new BillingClient[1];
        Dispatcher purchasesUpdatedListener = new Dispatcher(this, capture, 13);
        Context context = this.appContext;
        // Pending purchases for one-time products must be supported.
        BillingClient client = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener::handlePurchases)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClient = client;
        capture[0] = client;
        // Building the client does not connect it; the connection starts here.
        queryPurchases();
    }

    /**
     * Disconnects and forgets all state. While acknowledgements are still
     * pending, closing the old client is deferred.
     */
    public final void disconnectBilling() {
        // Fields are reset before locking, so calls made during the disconnect already see no
        // client.
        BillingClient client = billingClient;
        billingClient = null;
        connected = false;
        queryPending = false;
        cachedProduct = null;
        cachedProductB = null;
        cachedProductC = null;
        hasLifetime = false;

        synchronized (this) {
            // Bumping the counter makes the replies of any refresh still in flight fail the
            // generation check in applyEntitlements.
            requestCounter++;
            if (client == null) {
                return;
            }
            // Closing now would cut off acknowledgements that are still running, so the client is
            // parked instead.
            if (!pendingTokens.isEmpty()) {
                // A client parked by an earlier disconnect is replaced, and it is closed first
                // unless it is this same client.
                if (pendingClient != null && pendingClient != client) {
                    try {
                        pendingClient.endConnection();
                    } catch (Throwable ignored) {
                    }
                }
                pendingClient = client;
                // Only one deferred task stays posted; the older one is removed before the new one
                // goes out.
                if (pendingReconnect != null) {
                    mainHandler.removeCallbacks(pendingReconnect);
                }
                pendingReconnect = new TimeoutTask(this, 1);
                mainHandler.postDelayed(pendingReconnect, 15_000);
                return;
            }
        }
        // The state is already reset, so a failing endConnection is ignored.
        try {
            client.endConnection();
        } catch (Throwable ignored) {
        }
    }

    /** Starts the connection unless it is up or already starting. */
    public final void queryPurchases() {
        // Queries nothing itself: it hands startConnection a callback built over this manager and
        // the current client.
        BillingClient client = billingClient;
        if (client == null || connected || queryPending) {
            return;
        }
        // Set before startConnection, so calls return early until the flag is cleared;
        // disconnectBilling also clears it.
        queryPending = true;
        client.startConnection(new LanguageLoadCallback(this, client, 6));
    }

    public final void queryProductDetails() {
        if (billingClient == null || !connected) {
            return;
        }
        // Only the two subscriptions are requested; the lifetime product is not part of this
        // query.
        ArrayList products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.newBuilder().setProductId("premium_monthly").setProductType("subs").build());
        products.add(QueryProductDetailsParams.Product.newBuilder().setProductId("premium_yearly").setProductType("subs").build());
        QueryProductDetailsParams productParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();

        BillingClient client = billingClient;
        client.queryProductDetailsAsync(productParams, new ProductQueryCallback(this, client, 0));
    }

    public final void refreshPurchases() {
        BillingClient client = billingClient;
        // Not connected: a client gets a connection attempt and no purchases are read; without a
        // client nothing happens.
        if (client == null || !connected) {
            if (client != null) {
                queryPurchases();
            }
            return;
        }
        int generation;
        synchronized (this) {
            // Takes a new generation under the lock; replies from any earlier refresh no longer
            // match it.
            generation = ++requestCounter;
        }
        // Both callbacks share these one-element arrays. queryOk and purchasesOk have one slot per
        // query, and applyEntitlements checks both slots together.
        boolean[] monthlyActive = {false};
        boolean[] yearlyActive = {false};
        boolean[] lifetimeActive = {false};
        boolean[] premiumActive = {false};
        boolean[] queryOk = {false, false};
        boolean[] purchasesOk = {false, false};

        // Subscriptions and in-app products need separate queries. Both are asynchronous, and
        // either may answer first.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                new PurchasesCallback(this, client, purchasesOk, premiumActive,
                        monthlyActive, yearlyActive, queryOk, generation, lifetimeActive));

        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                new PurchasesCallback(this, client, purchasesOk, premiumActive,
                        lifetimeActive, queryOk, generation, monthlyActive, yearlyActive));
    }

    // ---- Internal purchase bookkeeping ----

    public final synchronized void applyEntitlements(int generation,
                                                     boolean monthlyActive,
                                                     boolean yearlyActive,
                                                     boolean lifetimeActive,
                                                     boolean premiumActive,
                                                     boolean[] queryOk,
                                                     boolean[] purchasesOk) {
        // Returns while either queryOk slot is unset, so a single reply publishes nothing.
        if (!queryOk[0] || !queryOk[1]) {
            return;
        }
        // A stale generation, after a newer refresh or a disconnect, or a missing client drops the
        // result.
        if (generation != requestCounter || billingClient == null) {
            return;
        }
        // Both answered but one failed: the listener hears of the failure, and the stored flag and
        // hasLifetime stay unchanged.
        if (!purchasesOk[0] || !purchasesOk[1]) {
            listener.onQueryFailed();
            return;
        }
        listener.onLoadingChanged(premiumActive);
        hasLifetime = lifetimeActive;
        // Any active product counts, e.g. monthly false, yearly false and lifetime true give true.
        boolean premium = monthlyActive || yearlyActive || lifetimeActive;
        // apply() writes the preference in the background, without blocking this call.
        AppUtils.entitlementPrefs(appContext).edit().putBoolean("premium_enabled", premium).apply();
        listener.onStatesUpdated(monthlyActive, yearlyActive, lifetimeActive);
        listener.onConnectionChanged(premium);
    }

    /** Acknowledges a purchased, not yet acknowledged purchase once per token. */
    public final void acknowledgePurchase(Purchase purchase) {
        BillingClient client = billingClient;
        // Returns without a client or unless the purchase is PURCHASED (1) and not yet
        // acknowledged.
        if (client == null || (purchase.getPurchaseState() != 1 || purchase.isAcknowledged())) {
            return;
        }
        String purchaseToken = purchase.getPurchaseToken();
        synchronized (this) {
            // add returns false for a token that is already in flight, so a purchase reported
            // twice is acknowledged once.
            if (!pendingTokens.add(purchaseToken)) {
                return;
            }
        }
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        try {
            // The token goes with the result handler, so the matching entry can be removed when
            // the result arrives.
            client.acknowledgePurchase(params, new Dispatcher(this, purchaseToken, 14)::handleResult);
        } catch (Throwable e) {
            AppLog.logError("Billing: acknowledge could not start", e);
            // A call that could not start is passed on as 6 (ERROR in the billing library), so the
            // token is still released and a parked client can close.
            onAcknowledgeResult(6, purchaseToken);
        }
    }

    public final void onAcknowledgeResult(int responseCode, String purchaseToken) {
        // 0 means OK. Other codes are only logged, and the token is released either way, so a
        // later attempt can acknowledge the purchase.
        if (responseCode != 0) {
            AppLog.logDebug("Billing: acknowledge failed, code=" + responseCode);
        }
        BillingClient done = null;
        TimeoutTask timeout = null;
        synchronized (this) {
            pendingTokens.remove(purchaseToken);
            // When the last acknowledgement returns, the client parked by disconnectBilling is
            // closed and its deferred task is cancelled.
            if (pendingTokens.isEmpty() && pendingClient != null) {
                done = pendingClient;
                pendingClient = null;
                timeout = pendingReconnect;
                pendingReconnect = null;
            }
        }
        // Removing the callback and ending the connection happen outside the lock.
        if (timeout != null) {
            mainHandler.removeCallbacks(timeout);
        }
        if (done != null) {
            try {
                done.endConnection();
            } catch (Throwable ignored) {
            }
        }
    }

    public final void launchPurchaseFlow(Activity activity, ProductDetails product) {
        // Without a connection this reports -1 (SERVICE_DISCONNECTED) and starts connecting; the
        // caller has to launch again later.
        if (billingClient == null || !connected) {
            listener.onBillingError(-1);
            connectBilling();
            return;
        }
        List offers = product.getSubscriptionOfferDetails();
        // Subscription offers take precedence, so a product with both kinds of offer takes the
        // subscription path.
        boolean subscription = offers != null && !offers.isEmpty();
        boolean oneTime = product.getOneTimePurchaseOfferDetails() != null;
        if (subscription) {
            if (billingClient == null || !connected) {
                return;
            }
            // Any product id other than premium_yearly is treated as monthly.
            String basePeriod = "premium_yearly".equals(product.getProductId()) ? "P1Y" : "P1M";
            String baseTag = "premium_yearly".equals(product.getProductId()) ? "yearly" : "monthly";
            String offerToken = findOfferId(product, basePeriod, baseTag);
            // No usable offer is reported as 4 (ITEM_UNAVAILABLE).
            if (offerToken == null) {
                listener.onBillingError(4);
                return;
            }
            // The flow is not launched here. The callback for this subscription query receives the
            // activity, the product and the offer token.
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("subs").build();
            BillingClient client = billingClient;
            client.queryPurchasesAsync(params, new PurchaseFlowCallback(this, client, activity, product, offerToken));
            return;
        } else if (oneTime) {
            if ("premium_lifetime".equals(product.getProductId()) && hasLifetime) {
                // Already entitled: report it as already owned.
                listener.onBillingError(7);
                return;
            }
            BillingFlowParams.ProductDetailsParams pb = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product)
                    .build();
            List list = Collections.singletonList(pb);
            BillingFlowParams flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build();
            // For the one-time product the flow starts at once, and its response code comes back
            // in the same call.
            int code = this.billingClient.launchBillingFlow(activity, flow).getResponseCode();
            if (code != 0) {
                // 1 (USER_CANCELED) is not passed on. 7 (ITEM_ALREADY_OWNED) is reported and also
                // starts a refresh, so hasLifetime catches up.
                if (code != 1) {
                    listener.onBillingError(code);
                }
                if (code == 7) {
                    refreshPurchases();
                }
            }
            return;
        } else {
            // The product has neither kind of offer, so it is reported as unavailable.
            listener.onBillingError(4);
        }
    }

    /**
     * Returns null only for a product without subscription offers. Otherwise it picks, in order: a
     * tagged offer with an offer id, the first tagged offer, the first offer with a phase of
     * billingPeriod, and then the first offer. E.g. [base tagged monthly, promo tagged monthly
     * with an id] gives the promo's token.
     */
    public static String findOfferId(ProductDetails product, String billingPeriod, String offerTag) {
        List offers = product.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return null;
        }
        // The first tagged offer without an id; it is used only if no tagged offer with an id
        // follows.
        String fallback = null;
        for (Object o : offers) {
            ProductDetails.SubscriptionOfferDetails offer = (ProductDetails.SubscriptionOfferDetails) o;
            List tags = offer.getOfferTags();
            String offerId = offer.getOfferToken();
            if (tags != null && tags.contains(offerTag)) {
                // An offer with its own id is a promotion on top of the base plan.
                if (offer.getOfferId() != null) {
                    return offerId;
                }
                if (fallback == null) {
                    fallback = offerId;
                }
            }
        }
        if (fallback != null) {
            return fallback;
        }
        // This pass ignores tags and matches the ISO 8601 period, such as P1M or P1Y.
        for (Object o : offers) {
            ProductDetails.SubscriptionOfferDetails offer = (ProductDetails.SubscriptionOfferDetails) o;
            ProductDetails.PricingPhases phases = offer.getPricingPhases();
            if (phases != null) {
                List pl = phases.getPricingPhaseList();
                if (pl != null) {
                    for (Object p : pl) {
                        ProductDetails.PricingPhase pp = (ProductDetails.PricingPhase) p;
                        if (billingPeriod.equals(pp.getBillingPeriod())) {
                            return offer.getOfferToken();
                        }
                    }
                }
            }
        }
        // The list is not empty here, so this line always yields a token.
        return ((ProductDetails.SubscriptionOfferDetails) offers.get(0)).getOfferToken();
    }

    /**
     * A one-time product gives its single price and no trial. A subscription gives the offer that
     * findOfferId picks, priced from that offer's phases.
     */
    public static OfferInfo buildOfferInfo(ProductDetails details) {
        if (details == null) {
            return null;
        }
        ProductDetails.OneTimePurchaseOfferDetails simple = details.getOneTimePurchaseOfferDetails();
        if (simple != null) {
            return new OfferInfo(
                    simple.getFormattedPrice(), simple.getPriceAmountMicros(), simple.getPriceCurrencyCode(), null);
        }
        String billingPeriod = "premium_yearly".equals(details.getProductId()) ? "P1Y" : "P1M";
        String offerTag = "premium_yearly".equals(details.getProductId()) ? "yearly" : "monthly";
        String offerId = findOfferId(details, billingPeriod, offerTag);
        List offers = details.getSubscriptionOfferDetails();
        if (offerId == null || offers == null) {
            return null;
        }
        for (Object o : offers) {
            ProductDetails.SubscriptionOfferDetails offerDetail = (ProductDetails.SubscriptionOfferDetails) o;
            if (!offerId.equals(offerDetail.getOfferToken())) {
                continue;
            }
            if (offerDetail.getPricingPhases() == null) {
                continue;
            }
            List phases = offerDetail.getPricingPhases().getPricingPhaseList();
            ProductDetails.PricingPhase chosen = null;
            String trialPeriod = null;
            // A free phase sets the trial period and a phase with recurrence mode 1 (infinite
            // recurring) sets the price; later phases overwrite earlier ones. E.g. [free P1W, 4.99
            // P1M infinite] gives 4.99 with trial P1W.
            for (Object p : phases) {
                ProductDetails.PricingPhase phase = (ProductDetails.PricingPhase) p;
                if (phase.getPriceAmountMicros() == 0L) {
                    trialPeriod = phase.getBillingPeriod();
                } else if (phase.getRecurrenceMode() == 1) {
                    chosen = phase;
                }
            }
            if (chosen != null) {
                return new OfferInfo(
                        chosen.getFormattedPrice(),
                        chosen.getPriceAmountMicros(),
                        chosen.getPriceCurrencyCode(),
                        trialPeriod);
            }
        }
        // Also reached when the matching offer has no free-running paid phase.
        return null;
    }
}

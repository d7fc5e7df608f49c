package at.solmerel.pricedex.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzbj;
import com.google.android.gms.internal.play_billing.zzbw;

import billing.ClientBuilder;
import billing.ExtendedSubscriber;
import billing.FlowParams;
import billing.OfferDetail;
import billing.PriceInfo;
import billing.PricingPhase;
import billing.Product;
import billing.ProductParams;
import billing.Subscriber;
import app.bridge.AppCallback;
import app.bridge.DispatchingCallback;
import cardCall.LanguageLoadCallback;
import app.cardname.NumberInfo;
import app.dispatch.Dispatcher;
import dispatch.OfferInfo;
import flow.ParamsBuilder;
import pending.PendingConfig;
import product.ProductBuilder;
import query.QueryParams;
import request.RequestParams;
import camera.session.ActivityCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Wraps the Play billing client: connection, product and purchase queries,
 * the purchase flow and acknowledgement.
 */
public final class BillingManager {

    /**
     * Main-thread handler that runs the delayed task posted when a disconnect has to wait for
     * acknowledgements still in flight.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the application context, so the manager never keeps an Activity alive.
     */
    public final Context appContext;
    public final BillingStateListener listener;

    public Subscriber billingClient;
    // Bumped for each purchase query and on disconnect. Async results carry the
    // value captured at the start; if it stops matching, the reply is stale.
    public int requestCounter;
    /**
     * Gates every query. queryPending blocks a second startConnection while one is in flight;
     * disconnectBilling clears both.
     */
    public boolean connected;
    public boolean queryPending;
    public Product cachedProduct;
    public Product cachedProductB;
    public Product cachedProductC;
    /**
     * Volatile because launchPurchaseFlow reads it outside the lock that applyEntitlements writes
     * it under.
     */
    public volatile boolean hasLifetime;

    /**
     * Tokens with an acknowledgement in flight, guarded by this. pendingClient is the old client,
     * kept open until they finish. pendingReconnect is its 15 s task.
     */
    public final HashSet<String> pendingTokens = new HashSet<>();
    public Subscriber pendingClient;
    public TimeoutTask pendingReconnect;

    public BillingManager(Context context, BillingStateListener listener) {
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    /** Creates the client (once) and starts the connection. */
    public final void connectBilling() {
        // With a client already present, this only makes sure the connection is started.
        if (billingClient != null) {
            queryPurchases();
            return;
        }
        // The updates listener is built before the client exists, so the client reaches it through
        // this one-slot array, filled once the client is built.
        Subscriber[] capture = new Subscriber[1];
        Dispatcher purchasesUpdatedListener = new Dispatcher(this, capture, 13);
        PendingConfig config = new PendingConfig();
        Context context = this.appContext;
        ClientBuilder builder = new ClientBuilder(context);
        builder.listener = purchasesUpdatedListener;
        builder.pendingConfig = config;
        builder.enabled = true;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.pendingConfig == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        Subscriber client;
        if (builder.listener != null) {
            PendingConfig pendingConfig = builder.pendingConfig;
            Dispatcher updatesListener = builder.listener;
            if (builder.isExtended()) {
                client = new ExtendedSubscriber(pendingConfig, context, updatesListener, builder);
            } else {
                client = new Subscriber(pendingConfig, context, updatesListener, builder);
            }
        } else {
            PendingConfig pendingConfig = builder.pendingConfig;
            if (builder.isExtended()) {
                client = new ExtendedSubscriber(pendingConfig, context, builder);
            } else {
                client = new Subscriber(pendingConfig, context, builder);
            }
        }
        // Must be assigned before queryPurchases, which reads billingClient and does nothing while
        // it is null.
        billingClient = client;
        capture[0] = client;
        queryPurchases();
    }

    /**
     * Disconnects and forgets all state. While acknowledgements are still
     * pending, closing the old client is deferred.
     */
    public final void disconnectBilling() {
        // State is cleared first, so any later call sees a missing client and stops early.
        Subscriber client = billingClient;
        billingClient = null;
        connected = false;
        queryPending = false;
        cachedProduct = null;
        cachedProductB = null;
        cachedProductC = null;
        hasLifetime = false;

        synchronized (this) {
            // Bumping the counter makes applyEntitlements drop every purchase reply started before
            // this point.
            requestCounter++;
            if (client == null) {
                return;
            }
            // Acknowledgements are still running on the old client, so it stays open. Any earlier
            // deferred client is closed unless it is this one, and the 15 s timer restarts.
            if (!pendingTokens.isEmpty()) {
                if (pendingClient != null && pendingClient != client) {
                    try {
                        pendingClient.endConnection();
                    } catch (Throwable ignored) {
                    }
                }
                pendingClient = client;
                if (pendingReconnect != null) {
                    mainHandler.removeCallbacks(pendingReconnect);
                }
                pendingReconnect = new TimeoutTask(this, 1);
                mainHandler.postDelayed(pendingReconnect, 15_000);
                return;
            }
        }
        // Closed outside the lock. Errors while closing are ignored.
        try {
            client.endConnection();
        } catch (Throwable ignored) {
        }
    }

    /** Starts the connection unless it is up or already starting. */
    public final void queryPurchases() {
        // Only starts the connection; it queries nothing itself. It is a no-op without a client,
        // when connected, or while a start is pending.
        Subscriber client = billingClient;
        if (client == null || connected || queryPending) {
            return;
        }
        queryPending = true;
        client.startConnection(new LanguageLoadCallback(this, client, 6));
    }

    public final void queryProductDetails() {
        if (billingClient == null || !connected) {
            return;
        }
        // Asks for the two subscription products only; the lifetime product is not part of this
        // query.
        ArrayList products = new ArrayList<>();
        ProductBuilder monthly = new ProductBuilder();
        monthly.productId = "premium_monthly";
        monthly.productType = "subs";
        products.add(monthly.build());
        ProductBuilder yearly = new ProductBuilder();
        yearly.productId = "premium_yearly";
        yearly.productType = "subs";
        products.add(yearly.build());
        AppCallback request = new AppCallback(7);
        request.setProducts(products);
        // Rejects the request before the call if no product list was set.
        if ((zzbw) request.products == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }

        ActivityCallbacks productParams = new ActivityCallbacks(request);

        Subscriber client = billingClient;
        client.queryProductDetailsAsync(productParams, new ProductQueryCallback(this, client, 0));
    }

    public final void refreshPurchases() {
        Subscriber client = billingClient;
        if (client == null || !connected) {
            // Not connected yet: start connecting instead of querying.
            if (client != null) {
                queryPurchases();
            }
            return;
        }
        int generation;
        synchronized (this) {
            // Generation snapshot; both replies carry it, so a disconnect or newer refresh makes
            // them stale.
            generation = ++requestCounter;
        }
        // One-element arrays let the subs and inapp callbacks write into the same flags.
        boolean[] monthlyActive = {false};
        boolean[] yearlyActive = {false};
        boolean[] lifetimeActive = {false};
        boolean[] premiumActive = {false};
        // One slot per query. applyEntitlements waits until both slots are set.
        boolean[] queryOk = {false, false};
        boolean[] purchasesOk = {false, false};

        RequestParams subsParams = new RequestParams();
        subsParams.value = "subs";
        client.queryPurchasesAsync(subsParams.build(),
                new PurchasesCallback(this, client, purchasesOk, premiumActive,
                        monthlyActive, yearlyActive, queryOk, generation, lifetimeActive));

        RequestParams inappParams = new RequestParams();
        inappParams.value = "inapp";
        client.queryPurchasesAsync(inappParams.build(),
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
        // The first of the two replies stops here; only the second one applies the result.
        if (!queryOk[0] || !queryOk[1]) {
            return;
        }
        // Stale reply (newer refresh or disconnect in between), or the client is gone.
        if (generation != requestCounter || billingClient == null) {
            return;
        }
        // If either query failed, the previous entitlements and stored flag stay unchanged.
        if (!purchasesOk[0] || !purchasesOk[1]) {
            listener.onQueryFailed();
            return;
        }
        listener.onLoadingChanged(premiumActive);
        hasLifetime = lifetimeActive;
        // Any one entitlement is enough. Example: monthly false, yearly false, lifetime true gives
        // premium true.
        boolean premium = monthlyActive || yearlyActive || lifetimeActive;
        AppUtils.entitlementPrefs(appContext).edit().putBoolean("premium_enabled", premium).apply();
        listener.onStatesUpdated(monthlyActive, yearlyActive, lifetimeActive);
        listener.onConnectionChanged(premium);
    }

    /** Acknowledges a purchased, not yet acknowledged purchase once per token. */
    public final void acknowledgePurchase(Purchase purchase) {
        Subscriber client = billingClient;
        // Returns without a client or unless b() is 1. A purchase without an "acknowledged" field
        // counts as acknowledged.
        if (client == null || (purchase.b() != 1 || purchase.c.optBoolean("acknowledged", true))) {
            return;
        }
        JSONObject json = purchase.c;
        // Reads "token" first and falls back to "purchaseToken".
        String purchaseToken = json.optString("token", json.optString("purchaseToken"));
        synchronized (this) {
            // A token that is already in the set has an acknowledgement in flight, so each token
            // is sent at most once at a time.
            if (!pendingTokens.add(purchaseToken)) {
                return;
            }
        }
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        RequestParams params = new RequestParams();
        params.value = purchaseToken;
        try {
            client.acknowledgePurchase(params, new Dispatcher(this, purchaseToken, 14));
        } catch (Throwable e) {
            AppLog.logError("Billing: acknowledge could not start", e);
            // A call that fails to start is reported as code 6. This frees the token, so a
            // deferred close is not held up.
            onAcknowledgeResult(6, purchaseToken);
        }
    }

    public final void onAcknowledgeResult(int responseCode, String purchaseToken) {
        // The token is removed whatever the code, so a failed acknowledgement can be sent again
        // later.
        if (responseCode != 0) {
            AppLog.logDebug("Billing: acknowledge failed, code=" + responseCode);
        }
        Subscriber done = null;
        TimeoutTask timeout = null;
        synchronized (this) {
            pendingTokens.remove(purchaseToken);
            // The last acknowledgement has finished: close the deferred client now and cancel its
            // timer.
            if (pendingTokens.isEmpty() && pendingClient != null) {
                done = pendingClient;
                pendingClient = null;
                timeout = pendingReconnect;
                pendingReconnect = null;
            }
        }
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

    public final void launchPurchaseFlow(Activity activity, Product product) {
        // Not connected: report -1 and start connecting; the caller has to launch the flow again.
        if (billingClient == null || !connected) {
            listener.onBillingError(-1);
            connectBilling();
            return;
        }
        List offers = product.offerDetails;
        // Any offer details mark a subscription; otherwise one-time pricing is needed, else error
        // 4.
        boolean subscription = offers != null && !offers.isEmpty();
        boolean oneTime = product.pricing() != null;
        if (subscription) {
            if (billingClient == null || !connected) {
                return;
            }
            // premium_yearly looks for a P1Y / "yearly" offer; every other subscription is treated
            // as monthly.
            String basePeriod = "premium_yearly".equals(product.productId) ? "P1Y" : "P1M";
            String baseTag = "premium_yearly".equals(product.productId) ? "yearly" : "monthly";
            String offerToken = findOfferId(product, basePeriod, baseTag);
            if (offerToken == null) {
                listener.onBillingError(4);
                return;
            }
            RequestParams p = new RequestParams();
            p.value = "subs";
            QueryParams params = p.build();
            Subscriber client = billingClient;
            // Subscriptions query the current subscriptions first; the callback receives the
            // chosen offer token.
            client.queryPurchasesAsync(params, new PurchaseFlowCallback(this, client, activity, product, offerToken));
            return;
        } else if (oneTime) {
            // Already owned: report 7 without opening the flow.
            if ("premium_lifetime".equals(product.productId) && hasLifetime) {
                // Already entitled: report it as already owned.
                listener.onBillingError(7);
                return;
            }
            ParamsBuilder pb = new ParamsBuilder(24, false);
            pb.primary = product;
            if (product.pricing() != null) {
                String offerToken = product.pricing().offerToken;
                if (offerToken != null) {
                    pb.secondary = offerToken;
                }
            }
            String offerToken = product.pricing().offerToken;
            if (offerToken != null && !offerToken.isEmpty()) {
                if (TextUtils.isEmpty(offerToken)) {
                    throw new IllegalArgumentException("offerToken can not be empty");
                }
                pb.secondary = offerToken;
            }

            ParamsBuilder flowBuilder = new ParamsBuilder(23, false);
            NumberInfo fp = new NumberInfo();
            fp.mode = 0;
            fp.enabled = true;
            flowBuilder.secondary = fp;
            zzbj.zzc((Product) pb.primary, "ProductDetails is required for constructing ProductDetailsParams.");
            List list = Collections.singletonList(new ProductParams(pb));
            flowBuilder.primary = new ArrayList<>(list);
            FlowParams flow = flowBuilder.build();
            int code = this.billingClient.launchBillingFlow(activity, flow).responseCode;
            // 1 (user cancelled) is not shown as an error. 7 (already owned) also refreshes
            // purchases so the entitlement catches up.
            if (code != 0) {
                if (code != 1) {
                    listener.onBillingError(code);
                }
                if (code == 7) {
                    refreshPurchases();
                }
            }
            return;
        } else {
            listener.onBillingError(4);
        }
    }

    /**
     * Picks an offer in this order: a tagged offer with promoInfo, then the first tagged offer,
     * then the first offer with a phase of the given period, then the first offer. Returns null
     * only when there are no offers.
     */
    public static String findOfferId(Product product, String billingPeriod, String offerTag) {
        List offers = product.offerDetails;
        if (offers == null || offers.isEmpty()) {
            return null;
        }
        String fallback = null;
        for (Object o : offers) {
            OfferDetail offer = (OfferDetail) o;
            List tags = offer.tags;
            String offerId = offer.offerToken;
            if (tags != null && tags.contains(offerTag)) {
                if (offer.promoInfo != null) {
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
        for (Object o : offers) {
            OfferDetail offer = (OfferDetail) o;
            DispatchingCallback phases = offer.phases;
            if (phases != null) {
                ArrayList pl = (ArrayList) phases.target;
                if (pl != null) {
                    for (Object p : pl) {
                        PricingPhase pp = (PricingPhase) p;
                        if (billingPeriod.equals(pp.billingPeriod)) {
                            return offer.offerToken;
                        }
                    }
                }
            }
        }
        return ((OfferDetail) offers.get(0)).offerToken;
    }

    /**
     * One-time products use their single price and no trial. Subscriptions use the offer
     * findOfferId picks.
     */
    public static OfferInfo buildOfferInfo(Product details) {
        if (details == null) {
            return null;
        }
        PriceInfo simple = details.pricing();
        if (simple != null) {
            return new OfferInfo(
                    simple.formattedPrice, simple.priceMicros, simple.currencyCode, null);
        }
        String billingPeriod = "premium_yearly".equals(details.productId) ? "P1Y" : "P1M";
        String offerTag = "premium_yearly".equals(details.productId) ? "yearly" : "monthly";
        String offerId = findOfferId(details, billingPeriod, offerTag);
        List offers = details.offerDetails;
        if (offerId == null || offers == null) {
            return null;
        }
        for (Object o : offers) {
            OfferDetail offerDetail = (OfferDetail) o;
            if (!offerId.equals(offerDetail.offerToken)) {
                continue;
            }
            if (offerDetail.phases == null) {
                continue;
            }
            ArrayList phases = (ArrayList) offerDetail.phases.target;
            PricingPhase chosen = null;
            String trialPeriod = null;
            for (Object p : phases) {
                PricingPhase phase = (PricingPhase) p;
                // A zero-price phase is taken as the trial, and a recurrence mode 1 (infinite)
                // phase as the price; the last of each wins. Example: [free P1W, 4.99 P1M
                // recurring] gives 4.99 with trial "P1W".
                if (phase.priceMicros == 0L) {
                    trialPeriod = phase.billingPeriod;
                } else if (phase.recurrenceMode == 1) {
                    chosen = phase;
                }
            }
            if (chosen != null) {
                return new OfferInfo(
                        chosen.formattedPrice,
                        chosen.priceMicros,
                        chosen.currencyCode,
                        trialPeriod);
            }
        }
        // No matching offer with a recurring paid phase.
        return null;
    }
}

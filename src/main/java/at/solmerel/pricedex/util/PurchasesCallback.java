/*
 * Collects the two owned-purchase queries that BillingManager runs, one for the subscriptions and
 * one for the lifetime product. The callbacks take shared flag arrays, through which each reads
 * what the other query found. Each records its own success in successFlags (slot 0 for
 * subscriptions, slot 1 for lifetime), marks its done slot, passes the purchased items it
 * recognises to acknowledgePurchase, and calls applyEntitlements with the merged values.
 */
package at.solmerel.pricedex.util;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Owned-purchases query callback: kind 0 handles the subscriptions, kind 1
 * the lifetime purchase; both mark their query as done and report the
 * combined state to the manager.
 *
 * <p>kind 0: monthlyFlags, yearlyFlags and lifetimeFlags hold the owned tiers,
 * activeFlags the done flags. kind 1: monthlyFlags holds the lifetime tier,
 * yearlyFlags the done flags, activeFlags and lifetimeFlags the monthly and
 * yearly tiers. In both, ownedFlags marks a pending purchase.
 */
public final class PurchasesCallback implements com.android.billingclient.api.PurchasesResponseListener {
    public final int kind;
    public final boolean[] activeFlags;
    public final int index;
    public final boolean[] lifetimeFlags;
    public final BillingManager manager;
    public final com.android.billingclient.api.BillingClient client;
    public final boolean[] successFlags;
    public final boolean[] ownedFlags;
    public final boolean[] monthlyFlags;
    public final boolean[] yearlyFlags;

    public PurchasesCallback(BillingManager mgr, com.android.billingclient.api.BillingClient c, boolean[] queryOk, boolean[] pending, boolean[] monthly, boolean[] yearly, boolean[] done, int i, boolean[] lifetime) {
        this.kind = 0;
        this.manager = mgr;
        this.client = c;
        this.successFlags = queryOk;
        this.ownedFlags = pending;
        this.monthlyFlags = monthly;
        this.yearlyFlags = yearly;
        this.activeFlags = done;
        this.index = i;
        this.lifetimeFlags = lifetime;
    }

    /**
     * Both constructors take nine arguments; the overload is chosen by where the int index sits,
     * seventh here against eighth in the other.
     */
    public PurchasesCallback(BillingManager mgr, com.android.billingclient.api.BillingClient c, boolean[] queryOk, boolean[] pending, boolean[] lifetime, boolean[] done, int i, boolean[] monthly, boolean[] yearly) {
        this.kind = 1;
        this.manager = mgr;
        this.client = c;
        this.successFlags = queryOk;
        this.ownedFlags = pending;
        this.monthlyFlags = lifetime;
        this.yearlyFlags = done;
        this.index = i;
        this.activeFlags = monthly;
        this.lifetimeFlags = yearly;
    }

    @Override
    public final void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult result, List purchases) {
        switch (kind) {
            case 0: {
                BillingManager manager = this.manager;
                // A stale client's result changes no flag and applies nothing.
                if (manager.billingClient == client) {
                    boolean ok = result.getResponseCode() == 0;
                    successFlags[0] = ok;
                    if (ok && purchases != null) {
                        for (Purchase purchase : (List<Purchase>) purchases) {
                            // State 2 is PENDING and state 1 PURCHASED; a purchase listing both
                            // subscriptions sets both flags and is passed to acknowledgePurchase
                            // twice.
                            if (purchase.getPurchaseState() == 2) {
                                ownedFlags[0] = true;
                            }
                            if (purchase.getPurchaseState() == 1) {
                                List products = purchase.getProducts();
                                if (products.contains("premium_monthly")) {
                                    monthlyFlags[0] = true;
                                    manager.acknowledgePurchase(purchase);
                                }
                                if (products.contains("premium_yearly")) {
                                    yearlyFlags[0] = true;
                                    manager.acknowledgePurchase(purchase);
                                }
                            }
                        }
                    }
                    // The done slot is set even when the query failed, so applyEntitlements can
                    // tell a finished failure, with its success slot false, from a query still
                    // running.
                    activeFlags[0] = true;
                    // Argument order is index, monthly, yearly, lifetime, pending, done array,
                    // success array.
                    manager.applyEntitlements(index, monthlyFlags[0], yearlyFlags[0], lifetimeFlags[0], ownedFlags[0], activeFlags, successFlags);
                }
                break;
            }
            default: {
                BillingManager manager = this.manager;
                if (manager.billingClient == client) {
                    boolean ok = result.getResponseCode() == 0;
                    successFlags[1] = ok;
                    if (ok && purchases != null) {
                        for (Purchase purchase : (List<Purchase>) purchases) {
                            if (purchase.getPurchaseState() == 2) {
                                ownedFlags[0] = true;
                            }
                            if (purchase.getPurchaseState() == 1 && purchase.getProducts().contains("premium_lifetime")) {
                                monthlyFlags[0] = true;
                                manager.acknowledgePurchase(purchase);
                            }
                        }
                    }
                    yearlyFlags[1] = true;
                    // Same order as kind 0, read from this kind's swapped fields. Owning yearly
                    // and lifetime, the subscription callback sets the yearly flag and this one
                    // the lifetime flag; with shared arrays, whichever runs second passes both as
                    // true.
                    manager.applyEntitlements(index, activeFlags[0], lifetimeFlags[0], monthlyFlags[0], ownedFlags[0], yearlyFlags, successFlags);
                }
                break;
            }
        }
    }
}

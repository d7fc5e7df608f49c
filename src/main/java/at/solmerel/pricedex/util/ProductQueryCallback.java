package at.solmerel.pricedex.util;

import com.google.android.gms.internal.play_billing.zzbw;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Product details callback: kind 0 handles the subscription products and then
 * queries the lifetime product, any other kind handles the lifetime product.
 */
public final class ProductQueryCallback {
    public final int kind;
    public final BillingManager manager;
    public final y1.b_2 client;

    public ProductQueryCallback(BillingManager manager, y1.b_2 client, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.client = client;
    }

    /** Receives a product-details query result; ignored once the client was replaced. */
    public final void a(y1.f result, n4.w_2 details) {
        switch (kind) {
            case 0: {
                BillingManager manager = this.manager;
                y1.b_2 client = this.client;
                // A reply for a replaced client is dropped.
                if (manager.billingClient != client) {
                    return;
                }
                // On failure the lifetime query is not started and this path never reaches
                // onQueryDone.
                if (result.a != 0) {
                    manager.listener.onQueryFailed();
                    return;
                }
                // Cleared first so that a product missing from this reply doesn't keep older
                // details.
                manager.cachedProduct = null;
                manager.cachedProductB = null;
                List list = (List) details.b;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        y1.k_2 productDetails = (y1.k_2) it.next();
                        if ("premium_monthly".equals(productDetails.c)) {
                            manager.cachedProduct = productDetails;
                        }
                        if ("premium_yearly".equals(productDetails.c)) {
                            manager.cachedProductB = productDetails;
                        }
                    }
                }
                // Without a connected client the lifetime query is skipped, and no onQueryDone
                // follows.
                if (manager.billingClient == null || !manager.connected) {
                    return;
                }
                ArrayList arrayList = new ArrayList();
                k4.c productBuilder = new k4.c();
                productBuilder.a = "premium_lifetime";
                productBuilder.b = "inapp";
                arrayList.add(productBuilder.a());
                r6.u_2 queryProductDetailsParamsBuilder = new r6.u_2(7);
                queryProductDetailsParamsBuilder.b(arrayList);
                // Always passes here, since the list holds the single lifetime product.
                if ((zzbw) queryProductDetailsParamsBuilder.b == null)
                    throw new IllegalArgumentException("Product list must be set to a non empty list.");
                s.j_2 queryProductDetailsParams = new s.j_2(queryProductDetailsParamsBuilder);
                y1.b_2 billingClient = manager.billingClient;
                // The follow-up callback binds the current client, so its reply is dropped if the
                // client is replaced in between.
                billingClient.d(queryProductDetailsParams, new ProductQueryCallback(manager, billingClient, 1));
                return;
            }
            default: {
                // Success or failure, the listener hears that the lifetime query is done.
                BillingManager manager = this.manager;
                y1.b_2 client = this.client;
                BillingStateListener listener = manager.listener;
                if (manager.billingClient != client) {
                    return;
                }
                // On failure cachedProductC keeps its previous value; it is cleared only for a
                // successful reply.
                if (result.a != 0) {
                    listener.onQueryDone();
                    return;
                }
                manager.cachedProductC = null;
                List list = (List) details.b;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        y1.k_2 productDetails = (y1.k_2) it.next();
                        if ("premium_lifetime".equals(productDetails.c)) {
                            manager.cachedProductC = productDetails;
                        }
                    }
                }
                listener.onQueryDone();
                return;
            }
        }
    }
}

/*
 * Receives BillingManager's product-details results and chains its two queries. The kind 0
 * callback stores monthly and yearly details in cachedProduct and cachedProductB and, while the
 * manager is still connected, starts the lifetime "inapp" query with a kind 1 callback bound to
 * the same client. That callback stores cachedProductC and then calls onQueryDone. A result is
 * dropped when its client is no longer the manager's billingClient.
 */
package at.solmerel.pricedex.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Product details callback: kind 0 handles the subscription products and then
 * queries the lifetime product, any other kind handles the lifetime product.
 */
public final class ProductQueryCallback implements ProductDetailsResponseListener {
    public final int kind;
    public final BillingManager manager;
    public final BillingClient client;

    public ProductQueryCallback(BillingManager manager, BillingClient client, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.client = client;
    }

    /** Receives a product-details query result; ignored once the client was replaced. */
    @Override
    public final void onProductDetailsResponse(BillingResult result, List details) {
        switch (kind) {
            case 0: {
                BillingManager manager = this.manager;
                BillingClient client = this.client;
                // A result from a client that was since replaced or cleared must not overwrite the
                // details cached for the current one.
                if (manager.billingClient != client) {
                    return;
                }
                // 0 is BillingResponseCode.OK; on failure the cached details stay as they were and
                // no lifetime query is started.
                if (result.getResponseCode() != 0) {
                    manager.listener.onQueryFailed();
                    return;
                }
                // Cleared before the scan so a product absent from the response ends up null
                // instead of keeping an older value; if a product id repeats, the last entry wins.
                manager.cachedProduct = null;
                manager.cachedProductB = null;
                List list = details;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ProductDetails productDetails = (ProductDetails) it.next();
                        if ("premium_monthly".equals(productDetails.getProductId())) {
                            manager.cachedProduct = productDetails;
                        }
                        if ("premium_yearly".equals(productDetails.getProductId())) {
                            manager.cachedProductB = productDetails;
                        }
                    }
                }
                // The connection can drop while the query runs, so the lifetime query is issued
                // only with a live, connected client.
                if (manager.billingClient == null || !manager.connected) {
                    return;
                }
                ArrayList arrayList = new ArrayList();
                arrayList.add(QueryProductDetailsParams.Product.newBuilder().setProductId("premium_lifetime").setProductType("inapp").build());
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(arrayList).build();
                BillingClient billingClient = manager.billingClient;
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductQueryCallback(manager, billingClient, 1));
                return;
            }
            default: {
                // Success or failure, the listener hears that the lifetime query is done.
                BillingManager manager = this.manager;
                BillingClient client = this.client;
                BillingStateListener listener = manager.listener;
                if (manager.billingClient != client) {
                    return;
                }
                // A failed lifetime query leaves cachedProductC unchanged.
                if (result.getResponseCode() != 0) {
                    listener.onQueryDone();
                    return;
                }
                // Cleared first, so a missing lifetime product ends up null.
                manager.cachedProductC = null;
                List list = details;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ProductDetails productDetails = (ProductDetails) it.next();
                        if ("premium_lifetime".equals(productDetails.getProductId())) {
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

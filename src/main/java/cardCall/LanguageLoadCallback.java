package cardCall;

import at.solmerel.pricedex.util.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Connection listeners, chosen by kind. Kind 6: the billing client's connection. Once connected,
 * products and purchases are queried; a failed setup or a lost connection leaves the manager
 * disconnected and tells its listener. Replies for a replaced client are dropped.
 */
public final class LanguageLoadCallback implements BillingClientStateListener {
    public final BillingManager manager;
    public final BillingClient client;
    public final int kind;

    public LanguageLoadCallback(BillingManager manager, BillingClient client, int kind) {
        this.manager = manager;
        this.client = client;
        this.kind = kind;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        BillingManager manager = this.manager;
        if (manager.billingClient != this.client) {
            return;
        }
        manager.queryPending = false;
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            manager.connected = false;
            manager.listener.onBillingError(result.getResponseCode());
            return;
        }
        manager.connected = true;
        manager.queryProductDetails();
        manager.refreshPurchases();
    }

    @Override
    public final void onBillingServiceDisconnected() {
        BillingManager manager = this.manager;
        if (manager.billingClient != this.client) {
            return;
        }
        manager.connected = false;
        manager.queryPending = false;
    }
}

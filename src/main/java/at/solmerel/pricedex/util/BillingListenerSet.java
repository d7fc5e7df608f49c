package at.solmerel.pricedex.util;

/**
 * Listener of the connection opened by BillingConnector: ends it when the
 * connection state changes or the subscription product query fails.
 */
public final class BillingListenerSet implements BillingStateListener {
    /**
     * One-element slot filled after the manager is built, because the manager takes this listener
     * in its constructor.
     */
    public final BillingManager[] managers;

    public BillingListenerSet(BillingManager[] managers) {
        this.managers = managers;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Null only if a callback arrives before the slot is filled.
        BillingManager manager = managers[0];
        if (manager != null) {
            BillingConnector.endConnection(manager);
        }
    }

    @Override
    public void onQueryDone() {
    }

    @Override
    public void onQueryFailed() {
        BillingManager manager = managers[0];
        if (manager != null) {
            BillingConnector.endConnection(manager);
        }
    }

    @Override
    public void onStatesUpdated(boolean monthly, boolean yearly, boolean lifetime) {
    }
}

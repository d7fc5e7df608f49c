package at.solmerel.pricedex.util;

/**
 * Callbacks of the billing manager.
 */
public interface BillingStateListener {
    /** A product details query failed. */
    public void onQueryFailed();

    /**
     * Called after the lifetime product query, whether it succeeded or failed.
     */
    public void onQueryDone();

    public default void onLoadingChanged(boolean loading) {
    }

    /** A billing request failed with the given response code. */
    public default void onBillingError(int code) {
    }

    public void onConnectionChanged(boolean ready);

    public void onStatesUpdated(boolean monthly, boolean yearly, boolean lifetime);
}

package at.solmerel.pricedex.util;

/**
 * Carries a StoreUpdateHelper reference and adds no behaviour of its own.
 */
public final class UpdateCallbackWrapper {
    public final StoreUpdateHelper callback;

    public UpdateCallbackWrapper(StoreUpdateHelper storeUpdateHelper) {
        this.callback = storeUpdateHelper;
    }
}

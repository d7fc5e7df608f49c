package at.solmerel.pricedex.util;

/**
 * Carries a StoreUpdateHelper reference and adds no behaviour of its own.
 */
public final class UpdateCallbackHolder {
    public final StoreUpdateHelper callback;

    public UpdateCallbackHolder(StoreUpdateHelper storeUpdateHelper) {
        this.callback = storeUpdateHelper;
    }
}

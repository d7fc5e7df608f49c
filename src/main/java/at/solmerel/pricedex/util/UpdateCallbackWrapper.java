package at.solmerel.pricedex.util;

/**
 * Carries a StoreUpdateHelper reference and adds no behaviour of its own.
 */
public final class UpdateCallbackWrapper extends com.google.android.material.snackbar.BaseTransientBottomBar.BaseCallback<com.google.android.material.snackbar.Snackbar> {
    public final StoreUpdateHelper callback;

    public UpdateCallbackWrapper(StoreUpdateHelper storeUpdateHelper) {
        this.callback = storeUpdateHelper;
    }
}

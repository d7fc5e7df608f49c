/*
 * Snackbar callback that holds the update helper but overrides no callback methods.
 */
package at.solmerel.pricedex.util;

import com.google.android.material.snackbar.Snackbar;

public final class UpdateCallbackWrapper extends Snackbar.Callback {
    public final StoreUpdateHelper callback;

    public UpdateCallbackWrapper(StoreUpdateHelper storeUpdateHelper) {
        this.callback = storeUpdateHelper;
    }
}

package at.solmerel.pricedex.util;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * Install-state listener registered with the update manager: once a flexible update has been
 * downloaded, the helper offers to install it.
 */
public final class UpdateCallbackHolder implements InstallStateUpdatedListener {
    public final StoreUpdateHelper callback;

    public UpdateCallbackHolder(StoreUpdateHelper storeUpdateHelper) {
        this.callback = storeUpdateHelper;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            this.callback.showUpdateSnackbar();
        }
    }
}

package at.solmerel.pricedex.util;

import android.content.DialogInterface;

public final class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
    public final StoreUpdateHelper callback;
    /**
     * Receives whether a flexible update is allowed, not whether the update is required.
     */
    public final boolean mandatory;
    public final com.google.android.play.core.appupdate.AppUpdateInfo updateInfo;

    public UpdateDownloadClickListener(StoreUpdateHelper storeUpdateHelper, boolean mandatory, com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        this.callback = storeUpdateHelper;
        this.mandatory = mandatory;
        this.updateInfo = updateInfo;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Maps true to code 0 and false to 1, the same choice UpdateCheckListener makes for
        // user-started checks.
        this.callback.startUpdateFlow(this.updateInfo, !this.mandatory ? 1 : 0);
    }
}

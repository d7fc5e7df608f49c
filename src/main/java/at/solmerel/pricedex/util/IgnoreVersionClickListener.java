/*
 * Dialog button handler that hides the offer for one app version for a day.
 */
package at.solmerel.pricedex.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class IgnoreVersionClickListener implements DialogInterface.OnClickListener {
    public final StoreUpdateHelper callback;
    public final int versionCode;

    public IgnoreVersionClickListener(StoreUpdateHelper storeUpdateHelper, int versionCode) {
        this.callback = storeUpdateHelper;
        this.versionCode = versionCode;
    }

    /**
     * 86400000 ms is 24 hours. UpdateCheckListener skips its dialog for this exact version until
     * then, and only on checks where showErrors is false.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((SharedPreferences) this.callback.prefs).edit().putInt("update_ignore_version", this.versionCode).putLong("update_ignore_until", System.currentTimeMillis() + 86400000L).apply();
    }
}

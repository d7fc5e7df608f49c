/*
 * Handles the Play Core answer to an update-info request for StoreUpdateHelper. showErrors
 * separates user-started checks from automatic ones. User-started checks get toasts for failures
 * or no update and launch the update flow directly. Automatic checks stay silent, honour a one-day
 * ignore for the offered version, and ask through a dialog whose buttons hand off to
 * UpdateDownloadClickListener or IgnoreVersionClickListener. A download that has already finished
 * is offered for install through the helper's snackbar.
 */
package at.solmerel.pricedex.util;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class UpdateCheckListener implements OnSuccessListener, OnFailureListener {
    public final StoreUpdateHelper callback;
    /**
     * When true, failures and no-update results produce toasts, and the ignore check and dialog
     * are skipped.
     */
    public final boolean showErrors;

    public UpdateCheckListener(StoreUpdateHelper storeUpdateHelper, boolean showErrors) {
        this.callback = storeUpdateHelper;
        this.showErrors = showErrors;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception e) {
        // Failures are always logged; the toast appears only for user-started checks.
        AppLog.logError("update_check_failed", e);
        if (this.showErrors) {
            this.callback.showToast(2131887172);
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object result) {
        AppUpdateInfo info = (AppUpdateInfo) result;
        StoreUpdateHelper storeUpdateHelper = this.callback;
        boolean showErrors = this.showErrors;
        if (info == null) {
            if (showErrors) {
                storeUpdateHelper.showToast(2131887172);
            }
        } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // An update already in progress is resumed with code 1, the value of
            // AppUpdateType.IMMEDIATE.
            storeUpdateHelper.startUpdateFlow(info, 1);
        } else if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            // No update available but a finished download exists, so installation is offered
            // instead of a message.
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                storeUpdateHelper.showUpdateSnackbar();
            } else if (showErrors) {
                storeUpdateHelper.showToast(2131887175);
            }
        } else {
            int availableVersion = info.availableVersionCode();
            // Both required update options (update type, asset pack deletion) are always set
            byte optionFlags = (byte) ((byte) 1 | 2);
            if (optionFlags != 3) {
                StringBuilder missing = new StringBuilder();
                if ((optionFlags & 1) == 0) {
                    missing.append(" appUpdateType");
                }
                if ((optionFlags & 2) == 0) {
                    missing.append(" allowAssetPackDeletion");
                }
                throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
            }
            boolean flexibleAllowed = info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
            if (optionFlags != 3) {
                StringBuilder missing = new StringBuilder();
                if ((optionFlags & 1) == 0) {
                    missing.append(" appUpdateType");
                }
                if ((optionFlags & 2) == 0) {
                    missing.append(" allowAssetPackDeletion");
                }
                throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
            }
            boolean immediateAllowed = info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
            // When neither update type is allowed, only a user-started check reports it.
            if (flexibleAllowed || immediateAllowed) {
                if (!showErrors) {
                    SharedPreferences sharedPreferences = (SharedPreferences) storeUpdateHelper.prefs;
                    int ignoredVersion = sharedPreferences.getInt("update_ignore_version", -1);
                    long ignoreUntil = sharedPreferences.getLong("update_ignore_until", 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    // The ignore applies only to the same version code and only before its expiry.
                    // Example: 42 ignored, 42 offered and still before expiry returns here; 43
                    // offered goes on to the dialog.
                    if (ignoredVersion == availableVersion && currentTimeMillis < ignoreUntil) {
                        return;
                    }
                }
                if (showErrors) {
                    // Flexible is preferred: 0 when allowed, else 1, the values of AppUpdateType
                    // FLEXIBLE and IMMEDIATE.
                    storeUpdateHelper.startUpdateFlow(info, flexibleAllowed ? 0 : 1);
                    return;
                }
                Context context = (Context) storeUpdateHelper.activity;
                // The message resource is formatted with the available version code.
                String string = context.getString(2131887170, String.valueOf(availableVersion));
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(2131887171);
                builder.setMessage(string);
                builder.setPositiveButton(2131887176, new UpdateDownloadClickListener(storeUpdateHelper, flexibleAllowed, info));
                builder.setNegativeButton(2131887174, new IgnoreVersionClickListener(storeUpdateHelper, availableVersion));
                builder.show();
            } else if (showErrors) {
                storeUpdateHelper.showToast(2131887175);
            }
        }
    }
}

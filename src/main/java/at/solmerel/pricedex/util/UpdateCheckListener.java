package at.solmerel.pricedex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Handles an update-check result. showErrors marks a user-started check: it toasts on failure or
 * no update, and skips the ignore window and the dialog.
 */
public final class UpdateCheckListener implements OnSuccessListener, OnFailureListener {
    public final StoreUpdateHelper callback;
    public final boolean showErrors;

    public UpdateCheckListener(StoreUpdateHelper storeUpdateHelper, boolean showErrors) {
        this.callback = storeUpdateHelper;
        this.showErrors = showErrors;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception e) {
        AppLog.logError("update_check_failed", e);
        if (this.showErrors) {
            this.callback.showToast(2131887172);
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object result) {
        R3.a_2 info = (R3.a_2) result;
        StoreUpdateHelper storeUpdateHelper = this.callback;
        boolean showErrors = this.showErrors;
        // A null result is handled like a failed check.
        if (info == null) {
            if (showErrors) {
                storeUpdateHelper.showToast(2131887172);
            }
        } else if (info.b == 3) {
            storeUpdateHelper.startUpdateFlow(info, 1);
        } else if (info.b != 2) {
            if (info.c == 11) {
                storeUpdateHelper.showUpdateSnackbar();
            } else if (showErrors) {
                storeUpdateHelper.showToast(2131887175);
            }
        } else {
            int availableVersion = info.a;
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
            boolean flexibleAllowed = info.e != null;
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
            boolean immediateAllowed = info.d != null;
            // Only when d or e is set does anything get offered. Otherwise a user-started check
            // just toasts.
            if (flexibleAllowed || immediateAllowed) {
                // For automatic checks, a version the user chose to ignore stays silent until
                // update_ignore_until. A different version is prompted for at once.
                if (!showErrors) {
                    SharedPreferences sharedPreferences = (SharedPreferences) storeUpdateHelper.prefs;
                    int ignoredVersion = sharedPreferences.getInt("update_ignore_version", -1);
                    long ignoreUntil = sharedPreferences.getLong("update_ignore_until", 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    if (ignoredVersion == availableVersion && currentTimeMillis < ignoreUntil) {
                        return;
                    }
                }
                if (showErrors) {
                    // A user-started check skips the dialog and starts the flow with type 0 when e
                    // is set, else 1.
                    storeUpdateHelper.startUpdateFlow(info, flexibleAllowed ? 0 : 1);
                    return;
                }
                // Automatic checks ask first. Download passes flexibleAllowed on, and ignore
                // stores this version for a day.
                Context context = (e.k_2) storeUpdateHelper.activity;
                String string = context.getString(2131887170, String.valueOf(availableVersion));
                C0.j_2 builder = new C0.j_2(context);
                builder.m(2131887171);
                ((e.d_2) builder.c_2).g = string;
                builder.k(2131887176, new UpdateDownloadClickListener(storeUpdateHelper, flexibleAllowed, info));
                builder.i(2131887174, new IgnoreVersionClickListener(storeUpdateHelper, availableVersion));
                builder.n();
            } else if (showErrors) {
                storeUpdateHelper.showToast(2131887175);
            }
        }
    }
}

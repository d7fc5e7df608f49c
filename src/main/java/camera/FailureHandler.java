package camera;

import at.solmerel.pricedex.util.AppLog;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Task failure listeners, chosen by kind. Kind 28: a background update check failed; it is only
 * logged.
 */
public final class FailureHandler implements OnFailureListener {
    public final int kind;

    public FailureHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFailure(Exception e) {
        switch (this.kind) {
            case 28:
            default:
                AppLog.logError("update_check_failed", e);
                return;
        }
    }
}

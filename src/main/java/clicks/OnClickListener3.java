package clicks;

import android.view.View;

import at.solmerel.pricedex.util.StoreUpdateHelper;

import com.google.android.play.core.appupdate.AppUpdateManager;

/**
 * Click listeners, chosen by kind. Kind 3: the update snackbar's install action completes the
 * downloaded update. Kind 14: a row of the info dialog runs its SearchRunnable.
 */
public final class OnClickListener3 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public OnClickListener3(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 3:
                ((AppUpdateManager) ((StoreUpdateHelper) this.target).updateManager).completeUpdate();
                return;
            case 14:
                ((Runnable) this.target).run();
                return;
            default:
                return;
        }
    }
}

/*
 * Dialog-button callback whose target object is cast according to mode. Mode 0 expects an about
 * screen and clears caches; mode 1 expects an account screen and shows the post-deletion notice.
 * Mode 2 expects a list of Runnables and runs the one at the tapped index; any other mode expects
 * a premium screen and opens subscriptions. Callers must pair each mode with its target type,
 * because a mismatch makes the cast throw ClassCastException.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.content.DialogInterface;
import android.widget.Toast;

import at.solmerel.pricedex.ui.AboutActivity;
import at.solmerel.pricedex.ui.AccountActivity;
import at.solmerel.pricedex.ui.PremiumActivity;
import at.solmerel.pricedex.util.CacheStore;
import at.solmerel.pricedex.util.CacheTask;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;

public final class GenericDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;
    public GenericDialogClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                AboutActivity activity = (AboutActivity) target;
                // CacheTask mode 1 runs on the shared executor, off the UI thread, while the
                // in-memory map is cleared here. Synchronizing on the map keeps other code that
                // locks the same map from seeing it half cleared.
                CacheStore.executor.execute(new CacheTask(activity, 1));
                HashMap cache = CacheStore.memoryCache;
                synchronized (cache) {
                    cache.clear();
                }
                Toast.makeText(activity, R.string.about_cache_cleared, Toast.LENGTH_SHORT).show();
                activity.refreshCacheInfo();
                return;
            }

            case 1: {
                AccountActivity activity = (AccountActivity) target;
                try {
                    auth.core.FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    if (currentUser != null && currentUser.getProviderData() != null) {
                        java.util.List providers = currentUser.getProviderData();
                        int size = providers.size();
                        for (int index = 0; index < size; index++) {
                            auth.core.UserInfo user = (auth.core.UserInfo) providers.get(index);
                            if (user != null && "google.com".equalsIgnoreCase(user.getProviderId())) {
                                break;
                            }
                        }
                    }
                } catch (Throwable th) {}
                Toast.makeText(activity, R.string.account_deleted_toast, Toast.LENGTH_SHORT).show();
                String message = activity.getString(R.string.account_signed_out_message);
                // The follow-up dialog appears only for a non-empty message and a live activity.
                // Showing a dialog on a finishing or destroyed activity fails because its window
                // is gone.
                if (!message.isEmpty() && !activity.isFinishing() && !activity.isDestroyed()) {
                    com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity);
                    builder.setTitle(R.string.account_delete_action);
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();
                }
                return;
            }

            case 2: {
                ArrayList actions = (ArrayList) target;
                // which is the index of the tapped list item. Negative button codes, such as
                // BUTTON_POSITIVE (-1), and out-of-range indexes are ignored; for example, which=2
                // with three actions runs the third.
                if (which >= 0 && which < actions.size()) ((Runnable) actions.get(which)).run();
                return;
            }

            default: {
                PremiumActivity activity = (PremiumActivity) target;
                activity.openSubscriptions();
                return;
            }
        }
    }
}

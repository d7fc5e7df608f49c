package requests;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.CollectionActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback chosen by kind. Kind 18 receives the full set list for the collection-by-sets
 * screen (target CollectionActivity, payload the owned-card counts per set): the list is kept as
 * the screen's cache and the rows are rebuilt from it; a failed request leaves the local rows and
 * offers a retry.
 */
public final class StatsSource implements Callback {
    public final Object target;
    public final Object payload;
    public final int kind;
    public final boolean flag;

    public StatsSource(Object target, Object payload, int kind, boolean flag) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (this.kind) {
            default: {
                CollectionActivity activity = (CollectionActivity) this.target;
                if (call.isCanceled() || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                Object body = response.body();
                if (!response.isSuccessful() || !(body instanceof List) || ((List) body).isEmpty()) {
                    onFailure(call, null);
                    return;
                }
                activity.cachedSetItems = (List) body;
                activity.cachedLanguageCode = activity.languageCode;
                activity.populateFromList((List) body, (HashMap) this.payload);
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        switch (this.kind) {
            default: {
                CollectionActivity activity = (CollectionActivity) this.target;
                if (call.isCanceled() || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                Snackbar snackbar = Snackbar.make(activity.recyclerView, R.string.error_network_generic, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.action_retry, view -> activity.loadSets());
                activity.pendingTask = snackbar;
                snackbar.show();
            }
        }
    }
}

package app.callbacks;

import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.ui.CollectionSetActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback chosen by kind. Kind 11 receives the set detail of the set checklist for the
 * load generation it was started with; a reply of an older load is dropped. A failed or empty
 * reply falls back to the stored cards with a retry snackbar.
 */
public final class LoadCallback implements Callback {
    public final CollectionSetActivity activity;
    public final int generation;
    public final int kind;

    public LoadCallback(CollectionSetActivity activity, int generation, int kind) {
        this.activity = activity;
        this.generation = generation;
        this.kind = kind;
    }

    private boolean stale(Call call) {
        return call.isCanceled() || this.generation != this.activity.loadGeneration
                || this.activity.isFinishing() || this.activity.isDestroyed();
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (stale(call)) {
            return;
        }
        this.activity.detailCall = null;
        this.activity.setLoadingVisible(false);
        Object body = response.body();
        if (!response.isSuccessful() || !(body instanceof SetDetail)) {
            this.activity.showRetrySnackbar();
            return;
        }
        this.activity.needsRefresh = true;
        this.activity.applyRemoteDetail((SetDetail) body, new ArrayList<>());
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        if (stale(call)) {
            return;
        }
        this.activity.detailCall = null;
        this.activity.setLoadingVisible(false);
        this.activity.showRetrySnackbar();
    }
}

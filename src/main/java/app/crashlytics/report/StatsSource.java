package app.crashlytics.report;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardPricesActivity;
import at.solmerel.pricedex.ui.CollectionActivity;

import camera.session.ActivityCallbacks;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback chosen by kind. Kind 17: answer of the English lookup the price screen makes for
 * a card in another language. The English name and set name feed the marketplace links; the card
 * shown is the one first loaded, in its own language, whether or not the English lookup succeeded.
 * Kind 18 receives the full set list for the collection-by-sets screen (target CollectionActivity,
 * payload the owned-card counts per set): the list is kept as the screen's cache and the rows are
 * rebuilt from it; a failed request leaves the local rows and offers a retry.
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
    public void onResponse(Call call, Response response) {
        if (kind == 18) {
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
            return;
        }
        CardPricesActivity activity = (CardPricesActivity) ((ActivityCallbacks) target).target;
        CardDetail english = response.isSuccessful() ? (CardDetail) response.body() : null;
        if (english != null) {
            activity.cardName = english.name;
            activity.setName = english.set != null ? english.set.name : null;
        }
        show(activity);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        if (kind == 18) {
            CollectionActivity activity = (CollectionActivity) this.target;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            Snackbar snackbar = Snackbar.make(activity.recyclerView, R.string.error_network_generic, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.action_retry, view -> activity.loadSets());
            activity.pendingTask = snackbar;
            snackbar.show();
            return;
        }
        show((CardPricesActivity) ((ActivityCallbacks) target).target);
    }

    private void show(CardPricesActivity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.cardCall = null;
        activity.setLoading(false);
        activity.bindDetail((CardDetail) payload);
    }
}

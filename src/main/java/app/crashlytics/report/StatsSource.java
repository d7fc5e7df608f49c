package app.crashlytics.report;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardPricesActivity;

import camera.session.ActivityCallbacks;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Kind 17: answer of the English lookup the price screen makes for a card in another language.
 * The English name and set name feed the marketplace links; the card shown is the one first
 * loaded, in its own language, whether or not the English lookup succeeded.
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

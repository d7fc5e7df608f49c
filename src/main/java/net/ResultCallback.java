/*
 * Hands the result of one card list request to an ItemsListener, after checking that the screen is
 * still open. The callback also clears the screen's currentRequest when it is this call.
 */
package net;

import app.ui.listeners.ItemsListener;
import at.solmerel.pricedex.ui.BrowseCardsActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of BrowseCardsActivity.trackRequest (kind 15): a successful list goes to the
 * listener, a failed request reaches it as null; a cancelled call or a closing screen ends here.
 */
public final class ResultCallback implements Callback {
    public final Object target;
    public final ItemsListener listener;
    public final int kind;
    public final boolean flag;

    public ResultCallback(Object target, ItemsListener listener, int kind, boolean flag) {
        this.target = target;
        this.listener = listener;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        BrowseCardsActivity activity = (BrowseCardsActivity) target;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // Cleared only when it is this call, so a newer request already stored there stays
        // tracked.
        if (activity.currentRequest == call) activity.currentRequest = null;
        // A successful response with a null body is also reported as null.
        listener.onItems(response.isSuccessful() && response.body() != null ? (List) response.body() : null);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        BrowseCardsActivity activity = (BrowseCardsActivity) target;
        // A cancelled call returns silently without notifying the listener.
        if (call.isCanceled() || activity.isFinishing() || activity.isDestroyed()) return;
        if (activity.currentRequest == call) activity.currentRequest = null;
        listener.onItems(null);
    }
}

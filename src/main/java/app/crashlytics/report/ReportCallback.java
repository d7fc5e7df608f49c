package app.crashlytics.report;

import at.solmerel.pricedex.ui.CardDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps the callback of a request started by CardDetailsActivity.enqueue (kind 16): the finished
 * call leaves the activity's pending set, and the result reaches the wrapped callback. Kind 19 does
 * the same for PickPrintActivity.trackCall, whose target is its set of active calls.
 */
public final class ReportCallback implements Callback {
    public final Object target;
    public final Callback callback;
    public final int kind;
    public final boolean flag;

    public ReportCallback(Object target, Callback callback, int kind, boolean flag) {
        this.target = target;
        this.callback = callback;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (kind == 19) {
            ((java.util.Set) target).remove(call);
            callback.onResponse(call, response);
            return;
        }
        ((CardDetailsActivity) target).pendingCalls.remove(call);
        callback.onResponse(call, response);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (kind == 19) {
            ((java.util.Set) target).remove(call);
            callback.onFailure(call, t);
            return;
        }
        ((CardDetailsActivity) target).pendingCalls.remove(call);
        callback.onFailure(call, t);
    }
}

package logging;

import at.solmerel.pricedex.util.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Callback that only logs the outcome (kind 25: the English set list refreshed for the cache). */
public final class ResultLogger implements Callback {
    public final int kind;

    public ResultLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResponse(Call call, Response response) {
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        AppLog.logDebug("set list refresh failed: " + t);
    }
}

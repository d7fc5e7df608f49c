/*
 * Intercepts the asynchronous result of a FallbackTcgDexCall: a successful, valid body is recorded
 * and passed straight on, while anything else goes to the call's executor, where
 * FallbackResultRunnable consults the cache.
 */
package at.solmerel.pricedex.data.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FallbackCallbackWrapper implements Callback {
    public final FallbackTcgDexCall call;
    public final Callback callback;

    public FallbackCallbackWrapper(FallbackTcgDexCall call, Callback callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        FallbackTcgDexCall fallback = this.call;
        Object value = response.body();
        boolean successful = response.raw().isSuccessful();
        boolean validResult;
        if (!successful) {
            validResult = false;
        } else {
            validResult = fallback.isValidResult(value);
        }
        if (validResult) {
            // The value is recorded before delivery, and the callback receives the wrapping call,
            // not the delegate.
            fallback.recorder.record(value);
            callback.onResponse(fallback, response);
        } else {
            fallback.executor.execute(new FallbackResultRunnable(fallback, callback, response, null));
        }
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        FallbackTcgDexCall fallback = this.call;
        boolean canceled = call.isCanceled();
        Callback callback = this.callback;
        // A canceled call skips the cache and reports the failure at once.
        if (canceled) {
            callback.onFailure(fallback, throwable);
        } else {
            // Failures that were not canceled, such as network errors, go through the cache with
            // the original throwable kept for the final report.
            fallback.executor.execute(new FallbackResultRunnable(fallback, callback, null, throwable));
        }
    }
}

/*
 * Reads the cached fallback on the executor thread, then passes it, together with the network
 * response or error, to a kind-0 CallbackTaskRunnable on the call's callback executor.
 */
package at.solmerel.pricedex.data.api;

import retrofit2.Callback;
import retrofit2.Response;

public final class FallbackResultRunnable implements Runnable {

    public final FallbackTcgDexCall call;
    public final Callback callback;
    public final Response response;
    public final Throwable error;

    public FallbackResultRunnable(FallbackTcgDexCall call, Callback callback,
                                  Response response, Throwable error) {
        this.call = call;
        this.callback = callback;
        this.response = response;
        this.error = error;
    }

    @Override
    public final void run() {
        FallbackTcgDexCall call = this.call;
        Object fallbackResult = null;
        try {
            // A RuntimeException from the provider counts as no cached result and leaves null.
            fallbackResult = call.provider.get();
        } catch (RuntimeException ignored) {
        }
        call.callbackExecutor.execute(new CallbackTaskRunnable(call, callback, fallbackResult, response, error, 0));
    }
}

package at.solmerel.pricedex.data.api;

import app.bridge.Q_2;

public final class FallbackCallbackWrapper implements r6.g {
    public final FallbackTcgDexCall call;
    public final r6.g callback;

    public FallbackCallbackWrapper(FallbackTcgDexCall call, r6.g callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public final void z(r6.d_2 call, Q_2 response) {
        FallbackTcgDexCall fallback = this.call;
        Object value = response.b;
        // An unsuccessful response counts as invalid even when it has a body.
        boolean successful = response.a.isSuccessful();
        boolean validResult;
        if (!successful) {
            validResult = false;
        } else {
            validResult = fallback.isValidResult(value);
        }
        if (validResult) {
            // Recorded before the callback runs, so the cache is written first.
            fallback.recorder.record(value);
            callback.z(fallback, response);
        } else {
            // The cache lookup runs on the executor and keeps the response so it can still be
            // delivered if the cache is empty.
            fallback.executor.execute(new FallbackResultRunnable(fallback, callback, response, null));
        }
    }

    @Override
    public final void j(r6.d_2 call, Throwable throwable) {
        FallbackTcgDexCall fallback = this.call;
        boolean canceled = call.g();
        r6.g callback = this.callback;
        // Canceled calls skip the cache and pass the throwable through unchanged.
        if (canceled) {
            callback.j(fallback, throwable);
        } else {
            fallback.executor.execute(new FallbackResultRunnable(fallback, callback, null, throwable));
        }
    }
}

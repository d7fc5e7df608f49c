/*
 * Decorates a Retrofit call so that an unusable network result is replaced by cached data.
 * execute() does this synchronously; enqueue() wraps the callback in FallbackCallbackWrapper,
 * which moves cache reads onto ParserExecutor.executor and delivers final results through
 * callbackExecutor on the main thread. Valid network results go to the recorder, fallbacks come
 * from the provider, and isValidResult judges both.
 */
package at.solmerel.pricedex.data.api;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Wraps a call and falls back to cached data when the network result is missing or unusable.
public final class FallbackTcgDexCall implements Call {
    public final Executor executor;
    public final Call delegate;
    public final FallbackTcgDexService$Recorder recorder;
    public final FallbackTcgDexService$Provider provider;
    public final boolean requireNonEmpty;
    /**
     * Mode 0, so final callbacks are posted to the main looper.
     */
    public final SwitchableExecutor callbackExecutor;

    public FallbackTcgDexCall(Call delegate, FallbackTcgDexService$Recorder recorder,
                              FallbackTcgDexService$Provider provider, boolean requireNonEmpty) {
        this.delegate = delegate;
        this.recorder = recorder;
        this.provider = provider;
        this.requireNonEmpty = requireNonEmpty;
        this.executor = ParserExecutor.executor;
        this.callbackExecutor = new SwitchableExecutor(0);
    }

    @Override
    public final Response execute() throws IOException {
        FallbackTcgDexService$Provider provider = this.provider;
        try {
            Response response = delegate.execute();
            okhttp3.Response raw = response.raw();
            Object fallbackList = response.body();
            boolean successful = raw.isSuccessful();
            boolean validResult;
            if (!successful) {
                validResult = false;
            } else {
                validResult = isValidResult(fallbackList);
            }
            // Only a successful and valid body is recorded, so unsuccessful responses and rejected
            // empty lists never reach the cache.
            if (validResult) {
                recorder.record(fallbackList);
                return response;
            }
            // A RuntimeException from provider.get() is not caught on this path and reaches the
            // caller.
            fallbackList = provider.get();
            if (isValidResult(fallbackList)) {
                return Response.success(fallbackList);
            }
            // With no usable cache the original response is returned, so a 404, for example, stays
            // a 404.
            return response;
        } catch (IOException e) {
            Object fallbackList = provider.get();
            if (!isValidResult(fallbackList)) {
                // The original IOException is rethrown when the cache has nothing usable.
                throw e;
            }
            return Response.success(fallbackList);
        }
    }

    public final boolean isValidResult(Object result) {
        if (result == null) {
            return false;
        }
        // Example: with requireNonEmpty, an empty list is invalid; without it, or for a value that
        // is not a list, any non-null result is valid.
        if (!requireNonEmpty || !(result instanceof List)) {
            return true;
        }
        return !((List<?>) result).isEmpty();
    }

    @Override
    public final void cancel() {
        delegate.cancel();
    }

    @Override
    public final Request request() {
        return delegate.request();
    }

    @Override
    public final boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public final Call clone() {
        // The clone shares recorder and provider but gets a fresh delegate and callback executor.
        return new FallbackTcgDexCall(delegate.clone(), recorder, provider, requireNonEmpty);
    }

    @Override
    public final void enqueue(Callback callback) {
        delegate.enqueue(new FallbackCallbackWrapper(this, callback));
    }

    @Override
    public final boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public final Timeout timeout() {
        return delegate.timeout();
    }
}

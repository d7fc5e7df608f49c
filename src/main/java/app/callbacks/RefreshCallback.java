package app.callbacks;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback chosen by kind. 12: the background user refresh's set-list refresh; the
 * refresh itself stores the sets, so the answers (cached list first, then the fetched one) are
 * not used further.
 */
public final class RefreshCallback implements Callback {
    public final int kind;

    public RefreshCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(Call call, Response response) {
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }
}

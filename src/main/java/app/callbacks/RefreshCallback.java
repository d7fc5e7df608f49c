package app.callbacks;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback chosen by kind. 12: the background user refresh's set-list refresh; the
 * refresh itself stores the sets, so the answers (cached list first, then the fetched one) are
 * not used further. 5: PickPrintActivity's set list; once it is in, target (the screen's refresh
 * action) runs so the shown prints get their set names.
 */
public final class RefreshCallback implements Callback {
    public final int kind;

    public final Object target;

    public RefreshCallback(int kind) {
        this.kind = kind;
        this.target = null;
    }

    public RefreshCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (kind == 5) {
            ((Runnable) target).run();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }
}

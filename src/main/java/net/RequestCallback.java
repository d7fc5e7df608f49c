package net;

import android.content.Context;

import at.solmerel.pricedex.util.MissingImageReporter;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback chosen by kind. 7: the missing-image report POST; a successful response moves
 * the reported keys (payload) from pending to sent, anything else leaves them pending for a later
 * flush.
 */
public final class RequestCallback implements Callback {
    public final Object target;
    public final Object payload;
    public final int kind;
    public final boolean flag;

    public RequestCallback(Object target, Object payload, int kind, boolean flag) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        switch (kind) {
            default:
                // kind 7: the keys stay pending
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (kind) {
            default:
                try {
                    if (response.isSuccessful()) {
                        MissingImageReporter.saveReports((Context) target, (ArrayList<String>) payload);
                    }
                } finally {
                    response.close();
                }
        }
    }
}

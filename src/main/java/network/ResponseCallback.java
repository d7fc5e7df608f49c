package network;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskRunnable;
import app.loader.BatchTask;
import at.solmerel.pricedex.util.PriceHistory;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answer of the price host's 365-day history request (kind 8): the points of the given series
 * ("trend" or "trendHolo") go to the price screen on the main thread (TaskRunnable kind 25). A
 * server error or a failed request holds further price requests back for ten minutes.
 */
public final class ResponseCallback implements Callback {
    public final String series;
    public final BatchTask task;
    public final int kind;
    public final boolean flag;

    public ResponseCallback(String series, BatchTask task, int kind, boolean flag) {
        this.series = series;
        this.task = task;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (!call.isCanceled()) {
            PriceHistory.lastUpdated = System.currentTimeMillis() + (10 * 60 * 1000L);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        List points = null;
        try (Response resp = response; ResponseBody body = resp.body()) {
            if (resp.isSuccessful() && body != null) {
                points = PriceHistory.parseHistory(body.string(), series);
            } else if (resp.code() >= 500) {
                PriceHistory.lastUpdated = System.currentTimeMillis() + (10 * 60 * 1000L);
            }
        } catch (IOException | RuntimeException e) {
            points = null;
        }
        if (points != null && !points.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(task, points, 25));
        }
    }
}

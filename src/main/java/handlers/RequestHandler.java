package handlers;

import android.text.TextUtils;

import app.loader.BatchTask;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.ui.PickPrintActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Set brief of one set queued by PickPrintActivity's BatchScheduler (kind 13): its name and
 * release date are kept for the list, then the scheduler is told the request is done (collected
 * when a release date came back).
 */
public final class RequestHandler implements Callback {
    public final int kind;
    public final PickPrintActivity activity;
    public final String setId;
    public final BatchTask task;
    public final boolean flag;

    public RequestHandler(int kind, PickPrintActivity activity, String setId, BatchTask task, boolean flag) {
        this.kind = kind;
        this.activity = activity;
        this.setId = setId;
        this.task = task;
        this.flag = flag;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        SetBrief brief = response.isSuccessful() ? (SetBrief) response.body() : null;
        boolean collected = false;
        if (brief != null) {
            if (!TextUtils.isEmpty(brief.name)) activity.localizedNames.put(setId, brief.name);
            Long date = PickPrintActivity.parseReleaseDate(brief.releaseDate);
            if (date != null) {
                activity.releaseDates.put(setId, date);
                collected = true;
            }
        }
        task.markDone(collected);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        task.markDone(false);
    }
}

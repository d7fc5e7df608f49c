package callbacks;

import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.ui.CollectionSetActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives the detail of one set linked to the set shown in CollectionSetActivity. All requests of
 * one load share the results list and the pending count; when the last one has answered, the set is
 * shown again together with the linked sets that arrived. Replies of an older load are dropped.
 */
public final class RelatedSetCallback implements retrofit2.Callback {
    public final CollectionSetActivity activity;
    public final ArrayList<SetDetail> results;
    public final int[] remaining;
    public final int generation;
    public final SetDetail setDetail;

    public RelatedSetCallback(CollectionSetActivity activity, ArrayList<SetDetail> results, int[] remaining,
            int generation, SetDetail setDetail) {
        this.activity = activity;
        this.results = results;
        this.remaining = remaining;
        this.generation = generation;
        this.setDetail = setDetail;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Object body = response.body();
        if (response.isSuccessful() && body instanceof SetDetail) {
            results.add((SetDetail) body);
        }
        done();
    }

    @Override
    public void onFailure(Call call, Throwable error) {
        done();
    }

    private void done() {
        remaining[0]--;
        if (remaining[0] == 0 && generation == activity.loadGeneration
                && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.applyRemoteDetail(setDetail, results);
        }
    }
}

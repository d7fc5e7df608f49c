/*
 * The reply first clears the activity's pending-add flag and stored call, so another set can be
 * picked whatever happens next. A missing binder or a reply without cards is passed to onFailure,
 * which clears the same fields and may show a toast. Otherwise one slot cursor walks forward
 * through the slots that isSlotValid accepts, one card per slot. When it runs past the end, one
 * page is added and normalized. The views are then refreshed and the binder exported.
 */
package callbacks;

import android.text.TextUtils;
import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.util.CardBinder;
import at.solmerel.pricedex.util.CardRecord;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback chosen by kind. Kind 11: the set picked for a binder came back; its cards fill
 * the binder's empty slots in set order (pages are added as needed, up to the binder maximum) and
 * the binder is saved.
 */
public final class TaskCallback implements Callback<SetDetail> {
    public final int kind;
    public final BinderActivity activity;
    public final String setId;
    public final String setName;
    public final boolean retried;

    public TaskCallback(int kind, BinderActivity activity, String setId, String setName, boolean retried) {
        this.kind = kind;
        this.activity = activity;
        this.setId = setId;
        this.setName = setName;
        this.retried = retried;
    }

    @Override
    public final void onResponse(Call<SetDetail> call, Response<SetDetail> response) {
        BinderActivity activity = this.activity;
        activity.pendingSetAdd = false;
        activity.setDetailCall = null;
        CardBinder binder = activity.binder;
        SetDetail detail = response.isSuccessful() ? response.body() : null;
        if (binder == null || detail == null || detail.cards == null || detail.cards.isEmpty()) {
            onFailure(call, new IllegalStateException("set " + this.setId + ": " + response.code()));
            return;
        }
        // The cursor is never reset, so each search resumes where the last card went and the cards
        // keep the order of detail.cards.
        int slot = 0;
        for (SetDetail.SetCard card : detail.cards) {
            while (slot < binder.totalSlots() && !binder.isSlotValid(slot)) slot++;
            if (slot >= binder.totalSlots()) {
                // At the 60-page cap the remaining cards are dropped, but those already placed are
                // still refreshed and saved below.
                if (binder.pages >= 60) break;
                binder.pages++;
                binder.normalize();
            }
            CardRecord record = new CardRecord();
            record.cardId = card.id;
            record.localId = card.localId;
            record.name = card.name;
            record.image = card.image;
            // The reply's own id and name win; empty ones fall back to the values the request was
            // made with.
            record.setId = TextUtils.isEmpty(detail.id) ? this.setId : detail.id;
            record.setName = TextUtils.isEmpty(detail.name) ? this.setName : detail.name;
            record.lang = activity.userRegion;
            binder.setSlot(slot, record);
        }
        activity.refreshViews();
        activity.snapshotAndExport();
    }

    @Override
    public final void onFailure(Call<SetDetail> call, Throwable t) {
        this.activity.pendingSetAdd = false;
        this.activity.setDetailCall = null;
        // A cancelled call or a closing screen gets no toast, only the cleared state.
        if (!call.isCanceled() && !this.activity.isFinishing()) {
            Toast.makeText(this.activity, R.string.binder_set_load_failed, Toast.LENGTH_SHORT).show();
        }
    }
}

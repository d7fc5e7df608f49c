package callbacks;

import android.view.View;

import app.ui.listeners.DexListAdapter;
import app.ui.listeners.SetListFragment;
import at.solmerel.pricedex.data.model.SetListItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Set-list callbacks, chosen by kind. Kind 14: the set list of the set picker sheet arrived (first
 * the cached list, then a refreshed one), so the sheet keeps it, hides its loading overlay and
 * filters it into the adapter again; a failed refresh only hides the overlay.
 */
public final class ResultCallback implements Callback {
    public final int kind;
    public final Object target;
    public final Object view;
    public final Object adapter;
    public final boolean flag;

    public ResultCallback(int kind, Object target, Object view, Object adapter, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.view = view;
        this.adapter = adapter;
        this.flag = flag;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        SetListFragment fragment = (SetListFragment) this.target;
        if (!fragment.isAdded()) return;
        if (this.view != null) ((View) this.view).setVisibility(View.GONE);
        List<SetListItem> list = response.isSuccessful() ? (List<SetListItem>) response.body() : null;
        if (list == null) return;
        fragment.items = list;
        SetListFragment.applyFilter(fragment, (DexListAdapter) this.adapter);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        SetListFragment fragment = (SetListFragment) this.target;
        if (!fragment.isAdded()) return;
        if (this.view != null) ((View) this.view).setVisibility(View.GONE);
    }
}

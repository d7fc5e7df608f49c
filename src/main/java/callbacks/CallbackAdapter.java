package callbacks;

import android.content.Context;
import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.SetCache;
import at.solmerel.pricedex.util.SetCacheTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Kind 28: the set-list refresh of SetCache.refreshSets. A fresh, non-empty list replaces the
 * in-memory lists of its language, is written to the "sets_cache" preferences (SetCacheTask kind
 * 0 on SetCache's writer thread) and handed on to the caller's callback.
 */
public final class CallbackAdapter implements Callback {
    public final Callback callback;
    public final String lang;
    public final Context context;
    public final int kind;

    public CallbackAdapter(Callback callback, String lang, Context context, int kind) {
        this.callback = callback;
        this.lang = lang;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Object body = response.body();
        if (!response.isSuccessful() || !(body instanceof List) || ((List) body).isEmpty()) {
            callback.onResponse(call, response);
            return;
        }
        ArrayList<SetListItem> sets = new ArrayList<>((List<SetListItem>) body);
        synchronized (SetCache.class) {
            SetCache.insertSpecialSet(lang, sets);
            SetCache.setListCache.put(lang, sets);
            HashMap<String, SetListItem> map = new HashMap<>();
            for (SetListItem s : sets) if (s != null && !TextUtils.isEmpty(s.id)) map.put(s.id, s);
            SetCache.setMapCache.put(lang, map);
        }
        SetCache.executor.execute(new SetCacheTask(context.getApplicationContext(), lang, new ArrayList<>(sets),
                System.currentTimeMillis()));
        callback.onResponse(call, Response.success(sets));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        callback.onFailure(call, t);
    }
}

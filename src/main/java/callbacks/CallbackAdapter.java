package callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.SetCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps a caller's callback (kind 28: SetCache.refreshSets): a fetched, non-empty set list is
 * stored in memory and in the "sets_cache" preferences before the caller gets it.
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
    public final void onResponse(Call call, Response response) {
        List body = response.isSuccessful() ? (List) response.body() : null;
        if (body == null || body.isEmpty()) {
            callback.onFailure(call, new IllegalStateException("empty set list: " + response.code()));
            return;
        }
        ArrayList<SetListItem> list = new ArrayList<>(body);
        SetCache.insertSpecialSet(lang, list);
        SharedPreferences.Editor editor = context.getSharedPreferences("sets_cache", Context.MODE_PRIVATE).edit();
        editor.putString("list_" + lang, SetCache.gson.toJson(list, SetCache.setListType));
        editor.putLong("ts_" + lang, System.currentTimeMillis());
        HashMap<String, SetListItem> map = new HashMap<>();
        for (SetListItem s : list) {
            if (s == null || TextUtils.isEmpty(s.id)) continue;
            map.put(s.id, s);
            if (!TextUtils.isEmpty(s.releaseDate)) {
                editor.putString("release_" + lang + "_" + s.id, s.releaseDate);
            }
        }
        editor.apply();
        synchronized (SetCache.class) {
            SetCache.setListCache.put(lang, list);
            SetCache.setMapCache.put(lang, map);
            SetCache.releaseDateCache.clear();
        }
        callback.onResponse(call, Response.success(list));
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        callback.onFailure(call, t);
    }
}

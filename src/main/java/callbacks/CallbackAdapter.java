package callbacks;

import android.content.Context;
import android.content.SharedPreferences;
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
 * Retrofit callback chosen by kind. 28: the set list of one language fetched by
 * SetCache.refreshSets; a non-empty list replaces the in-memory lists, is written to the
 * "sets_cache" preferences (list, time stamp, release dates) and is handed to the caller's
 * callback; an empty or failed answer leaves the cache as it is and only tells the callback.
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
        List<SetListItem> body = response.isSuccessful() ? (List<SetListItem>) response.body() : null;
        if (body == null || body.isEmpty()) {
            callback.onResponse(call, response);
            return;
        }
        ArrayList<SetListItem> list = new ArrayList<>(body);
        SetCache.insertSpecialSet(lang, list);
        HashMap<String, SetListItem> map = new HashMap<>();
        for (SetListItem s : list) if (s != null && !TextUtils.isEmpty(s.id)) map.put(s.id, s);
        synchronized (SetCache.class) {
            SetCache.setListCache.put(lang, list);
            SetCache.setMapCache.put(lang, map);
        }
        SetCache.executor.execute(new SetCacheTask(context, lang, list, System.currentTimeMillis()));
        SharedPreferences.Editor editor = context.getSharedPreferences("sets_cache", Context.MODE_PRIVATE).edit();
        for (SetListItem s : list) {
            if (s != null && !TextUtils.isEmpty(s.id) && !TextUtils.isEmpty(s.releaseDate)) {
                editor.putString("release_" + lang + "_" + s.id, s.releaseDate);
            }
        }
        editor.apply();
        callback.onResponse(call, Response.success(list));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        callback.onFailure(call, t);
    }
}

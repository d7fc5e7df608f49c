/*
 * Keeps per-language set lists in memory, loaded lazily from the "sets_cache" SharedPreferences.
 * Each list also gets a map from id to item, and the lookup helpers use that map. For release
 * dates and set items, the lookups fall back to English when the requested language lacks a value.
 * refreshSets first answers with the cached list, then asks the API for a fresh, date-sorted list
 * unless the stored one is under seven days old. The synchronized methods guard the shared static
 * maps.
 */
package at.solmerel.pricedex.util;

import android.content.Context;
import android.text.TextUtils;

import at.solmerel.pricedex.data.api.PricedexThreadFactory;
import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.model.SetListItem;
import callbacks.CallbackAdapter;
import app.loader.ApiClientProvider;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Callback;
import retrofit2.Response;

public abstract class SetCache {
    /**
     * A single worker thread, so tasks given to it run one at a time in order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new PricedexThreadFactory(5));

    public static final Gson gson = new Gson();
    /**
     * Taken from SetListTypeToken so Gson builds SetListItem elements rather than generic maps.
     */
    public static final Type setListType = new SetListTypeToken().getType();
    /**
     * Keyed by language. A list and its id map are always stored together by getSetList.
     */
    public static final HashMap<String, ArrayList<SetListItem>> setListCache = new HashMap<>();
    public static final HashMap<String, Map<String, SetListItem>> setMapCache = new HashMap<>();
    public static final HashMap<String, String> releaseDateCache = new HashMap<>();

    /**
     * Puts the "me06" set at the front unless the list is empty or already holds that id (matched
     * case-insensitively). The name is German for lang "de" and English for all other languages.
     */
    public static void insertSpecialSet(String lang, ArrayList<SetListItem> list) {
        if (list.isEmpty()) return;

        // check if already in list
        for (var s : list) {
            if (s != null && "me06".equalsIgnoreCase(s.id)) {
                return;
            }
        }

        var delta = new SetListItem(0);
        delta.id = "me06";
        delta.name = "de".equalsIgnoreCase(lang) ? "Delta-Herrschaft" : "Delta Reign";

        list.add(0, delta);
    }

    /**
     * The first call for a language loads the list, which also fills setMapCache. The empty-map
     * fallback is a fresh map, so writing to it changes no cache.
     */
    public static synchronized Map<String, SetListItem> getSetMap(Context context, String lang) {
        if (!setMapCache.containsKey(lang)) getSetList(context, lang);
        var map = setMapCache.get(lang);
        return map != null ? map : new HashMap<>();
    }

    /**
     * Once stored, a language's list, even an empty one, is returned from memory without reading
     * preferences again.
     */
    public static synchronized ArrayList<SetListItem> getSetList(Context context, String lang) {
        if (setListCache.containsKey(lang)) return setListCache.get(lang);

        var prefs = context.getSharedPreferences("sets_cache", Context.MODE_PRIVATE);
        var raw = prefs.getString("list_" + lang, null);

        ArrayList<SetListItem> list;
        try {
            // Corrupt JSON or a JSON null gives an empty list instead of an error.
            list = raw == null ? new ArrayList<>() : (ArrayList<SetListItem>) gson.fromJson(raw, setListType);
        } catch (Throwable e) {
            list = new ArrayList<>();
        }
        if (list == null) list = new ArrayList<>();

        insertSpecialSet(lang, list);
        setListCache.put(lang, list);

        var map = new HashMap<String, SetListItem>();
        // Items with a null or empty id are left out of the map. With duplicate ids, the later
        // item wins.
        for (var s : list) if (s != null && !TextUtils.isEmpty(s.id)) map.put(s.id, s);
        setMapCache.put(lang, map);

        return list;
    }

    /**
     * Tries four sources in order: the item in lang, the English item, the stored release date for
     * lang, and the stored release date for English. The English steps are skipped when lang is
     * already "en".
     */
    public static String getReleaseDate(Context ctx, String lang, String setId) {
        if (TextUtils.isEmpty(setId)) return null;

        var it = getSetMap(ctx, lang).get(setId);
        String date = it != null ? it.releaseDate : null;
        if (TextUtils.isEmpty(date) && !"en".equalsIgnoreCase(lang)) {
            var en = getSetMap(ctx, "en").get(setId);
            if (en != null && !TextUtils.isEmpty(en.releaseDate)) date = en.releaseDate;
        }
        if (TextUtils.isEmpty(date)) date = getCachedReleaseDate(ctx, lang, setId);
        if (TextUtils.isEmpty(date) && !"en".equalsIgnoreCase(lang))
            date = getCachedReleaseDate(ctx, "en", setId);
        return date;
    }

    public static String getSetSymbol(Context context, String lang, String sid) {
        if (TextUtils.isEmpty(sid)) return null;

        // The symbol is preferred. The logo is used only when the symbol is empty.
        var setItem = getSetMap(context, lang).get(sid);
        if (setItem != null) {
            if (!TextUtils.isEmpty(setItem.symbol)) return setItem.symbol;
            if (!TextUtils.isEmpty(setItem.logo)) return setItem.logo;
        }
        return null;
    }

    public static SetListItem getSetItem(Context context, String lang, String sid) {
        if (TextUtils.isEmpty(sid)) return null;

        var map = getSetMap(context, lang);
        var it = map.get(sid);
        // Falls back to the English list when the set is missing in the requested language.
        if (it == null && !"en".equalsIgnoreCase(lang))
            it = getSetMap(context, "en").get(sid);
        return it;
    }

    public static String getSetName(Context context, String lang, String sid) {
        if (TextUtils.isEmpty(sid)) return null;

        // Unlike getSetItem, this has no English fallback.
        var item = getSetMap(context, lang).get(sid);
        return item != null ? item.name : null;
    }

    /**
     * The callback may be called twice: at once with the cached list, then again through the
     * network call if a refresh happens.
     */
    public static void refreshSets(Context context, String lang, boolean forceRefresh, Callback callback) {
        var list = getSetList(context, lang);
        callback.onResponse(null, Response.success(list));

        // A missing timestamp reads as 0, which counts as stale. An empty list is always
        // refetched.
        if (!forceRefresh) {
            var prefs = context.getSharedPreferences("sets_cache", Context.MODE_PRIVATE);
            var timestamp = prefs.getLong("ts_" + lang, 0L);

            // Cached list is reused for up to seven days
            if (System.currentTimeMillis() - timestamp <= 604800000L && !list.isEmpty())
                return;
        }

        // Asks the API for sets with the newest release date first.
        var options = new HashMap<String, String>();
        options.put("sort:field", "releaseDate");
        options.put("sort:order", "DESC");

        ((CachingTcgDexService) ApiClientProvider.getService())
                .listSetsSortedMap(lang, options)
                .enqueue(new CallbackAdapter(callback, lang, context, 28));
    }

    /**
     * A missing date is cached as null too, because containsKey is true for null values. Each key
     * is read from preferences at most once.
     */
    public static synchronized String getCachedReleaseDate(Context context, String lang, String sid) {
        String key = "release_" + lang + "_" + sid;
        if (releaseDateCache.containsKey(key)) {
            return releaseDateCache.get(key);
        } else {
            var sharedPreferences = context.getSharedPreferences("sets_cache", Context.MODE_PRIVATE);
            String date = sharedPreferences.getString(key, null);
            releaseDateCache.put(key, date);
            return date;
        }
    }
}

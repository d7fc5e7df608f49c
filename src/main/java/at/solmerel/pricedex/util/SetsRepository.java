/*
 * Keeps one app-wide cache of per-set strings, keyed by lowercase set id, and coordinates loading
 * it for a chosen language. setLanguage normalizes the request and then does one of three things:
 * it releases waiting callbacks at once, records a queued switch while a load is running, or calls
 * loadSets, which sends an asynchronous listSets request answered through LanguageLoadCallback.
 * The getters read the synchronized maps without the repository lock, and getSetName falls back to
 * SetNameTable when no loaded name exists.
 */
package at.solmerel.pricedex.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import at.solmerel.pricedex.data.api.CachingTcgDexService;
import callbacks.LanguageLoadCallback;
import app.loader.ApiClientProvider;
import app.ui.listeners.DeferredAction;
import com.google.gson.Gson;

import retrofit2.Call;

public final class SetsRepository {

    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls all receive
     * one shared instance.
     */
    public static SetsRepository instance;

    /**
     * The synchronized wrapper makes single get and put calls thread-safe without the repository
     * lock. The getters query with lowercased ids, so an entry must be stored under a lowercase
     * key to be found.
     */
    public final Map namesById = Collections.synchronizedMap(new HashMap());

    public final Map seriesById = Collections.synchronizedMap(new HashMap());

    public final Map aliasById = Collections.synchronizedMap(new HashMap());

    public final Map symbolById = Collections.synchronizedMap(new HashMap());

    public final Map logoById = Collections.synchronizedMap(new HashMap());

    /**
     * Callbacks waiting for the next dispatch. dispatchCallbacks casts each element to Runnable,
     * so every stored entry must be a Runnable.
     */
    public final List callbacks = Collections.synchronizedList(new ArrayList());

    public String language = null;

    /**
     * Set by loadSets. While it is true, setLanguage records a queued language instead of starting
     * another load.
     */
    public boolean loading = false;

    public String loadedLanguage = null;

    /**
     * Holds only the latest language requested during a running load. loadSets clears it whenever
     * a load starts.
     */
    public String queuedLanguage = null;

    public Call pendingRequest;

    public static final Gson jsonCodec = new Gson();

    public static synchronized SetsRepository getInstance() {
        if (instance == null) {
            instance = new SetsRepository();
        }
        return instance;
    }

    public final synchronized void setLanguage(final String value, final DeferredAction callback) {
        // Only the prefix counts: "en-US" becomes "en" and "JA" becomes "ja". null, "" and "fr"
        // all fall back to "de".
        String normalized = "de";
        if (value != null) {
            String lower = value.trim().toLowerCase(Locale.ROOT);
            if (lower.startsWith("de")) {
                normalized = "de";
            } else if (lower.startsWith("en")) {
                normalized = "en";
            } else if (lower.startsWith("ja")) {
                normalized = "ja";
            } else {
                normalized = "de";
            }
        }

        // The callback is stored before any branch is chosen, so it always waits for the next
        // dispatch, including when this call queues a switch or starts a load.
        if (callback != null) {
            callbacks.add(callback);
        }

        // The language already matches and no load is running, so there is nothing to fetch and
        // the waiting callbacks are released at once.
        if (normalized.equals(language) && !loading) {
            dispatchCallbacks();
            return;
        }

        // While a load is running, remember only the latest requested language
        if (loading) {
            // A request equal to the language already being loaded is not queued and drops any
            // earlier queued switch.
            if (!normalized.equals(loadedLanguage)) {
                queuedLanguage = normalized;
                AppLog.logDebug("SetsRepository queued lang switch " + loadedLanguage + " -> " + normalized);
            } else {
                queuedLanguage = null;
            }
            return;
        }

        loadSets(normalized);
    }

    public final void dispatchCallbacks() {
        List pending = null;
        // The copy and clear happen while holding the list's own lock, as compound operations on a
        // synchronized list require. Callbacks added after this block wait for the next dispatch.
        // Each copied callback is posted to the main Looper, so it runs later on the UI thread, in
        // list order.
        synchronized (callbacks) {
            if (!callbacks.isEmpty()) {
                pending = new ArrayList(callbacks);
                callbacks.clear();
            }
        }
        if (pending != null) {
            Iterator iterator = pending.iterator();
            while (iterator.hasNext()) {
                Runnable runnable = (Runnable) iterator.next();
                if (runnable != null) {
                    new Handler(Looper.getMainLooper()).post(runnable);
                }
            }
        }
    }

    public final String getAlias(final String setId) {
        if (TextUtils.isEmpty(setId)) {
            return null;
        }
        String key = setId.toLowerCase(Locale.ROOT);
        String alias = (String) aliasById.get(key);
        // An empty id and an empty stored alias both come back as null, so callers need to check
        // only for null.
        return TextUtils.isEmpty(alias) ? null : alias;
    }

    public final String getSetName(final String setId) {
        if (TextUtils.isEmpty(setId)) {
            return null;
        }
        String key = setId.toLowerCase(Locale.ROOT);
        // Loaded names take precedence over the table. For "SV04" with no loaded entry, the lookup
        // falls through to SetNameTable and returns "Paradoxrift".
        String dynamicName = (String) namesById.get(key);
        if (!TextUtils.isEmpty(dynamicName)) {
            return dynamicName;
        }
        String fallback = SetNameTable.lookupSetName(key);
        if (!TextUtils.isEmpty(fallback)) {
            return fallback;
        }
        return null;
    }

    /**
     * Symbol and logo URLs of the loaded sets, for the set chip on the card details screen; null
     * when unknown.
     */
    public final String symbolFor(final String setId) {
        return TextUtils.isEmpty(setId) ? null : (String) symbolById.get(setId.toLowerCase(Locale.ROOT));
    }

    public final String logoFor(final String setId) {
        return TextUtils.isEmpty(setId) ? null : (String) logoById.get(setId.toLowerCase(Locale.ROOT));
    }

    public final String getSeriesName(final String setId) {
        if (TextUtils.isEmpty(setId)) {
            return null;
        }
        String key = setId.toLowerCase(Locale.ROOT);
        String series = (String) seriesById.get(key);
        return TextUtils.isEmpty(series) ? null : series;
    }

    public final synchronized void loadSets(final String lang) {
        // This method holds the same lock as setLanguage, and the monitor is reentrant when
        // setLanguage calls it. It marks the load as running, records its language and drops any
        // queued switch before the request is sent.
        loading = true;
        loadedLanguage = lang;
        queuedLanguage = null;
        AppLog.logKeyValue("sets_lang", lang);
        AppLog.logDebug("SetsRepository loading sets for lang=" + lang);
        final Call call = ((CachingTcgDexService) ApiClientProvider.getService()).listSets(lang);
        pendingRequest = call;
        // enqueue returns at once. The response is handled later by LanguageLoadCallback, which
        // receives this repository and the requested language.
        call.enqueue(new LanguageLoadCallback(this, lang, 9));
    }
}

/*
 * Builds and serves the card-set catalog: the set list is generated from SetNameTable codes,
 * filtered by isValidSetCode, given English display names and release dates from the switch
 * tables, sorted, and memoized per language in memory. Readers such as getSetList and getSetDetail
 * try the JSON fallback store first (language key, then English), then fall back to the generated
 * list. Writes go through saveToCache, which snapshots the payload and queues it on a
 * single-thread executor, so writes run one at a time in submission order and finish after the
 * caller returns. Cache reads need PriceDexApp.instance; without it they return null and writes
 * are dropped.
 */
package at.solmerel.pricedex.util;

import android.content.Context;
import android.text.TextUtils;

import at.solmerel.pricedex.PriceDexApp;
import at.solmerel.pricedex.data.api.PricedexThreadFactory;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.data.model.SetListItem;

import app.dispatch.TaskRunnable;
import camera.CardComparator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SetCatalog {

    /**
     * Backing store for every read and write here; keys look like "sets_en", "set_detail_de_sv05"
     * or "set_brief_en_sv05".
     */
    public static final JsonFileCache fallbackStore = new JsonFileCache("fallback_db", false);
    /**
     * A single worker thread, so queued cache writes never run concurrently and complete in the
     * order saveToCache submitted them.
     */
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor(
            new PricedexThreadFactory(4)
    );

    /**
     * Gson instances are thread-safe, so this one codec is shared by all callers and threads.
     */
    public static final Gson jsonCodec = new Gson();

    /**
     * Built from TypeToken subclasses so Gson keeps the element type of the generic list instead
     * of producing untyped maps.
     */
    public static final Type searchCardListType = new SearchCardListType().getType();
    public static final Type setListType = new SetListItemListType().getType();
    /**
     * Per-language memo of generated set lists, keyed by normalized language; touched only inside
     * the synchronized loadSetList.
     */
    public static final HashMap<String, ArrayList<SetListItem>> setListCache = new HashMap<String, ArrayList<SetListItem>>();
    /**
     * -1 means not yet counted; isSetListComplete fills it once under the class lock, and the
     * count never changes afterward.
     */
    public static int validSetCount = -1;

    public static volatile boolean initialized = false;
    public static volatile boolean refreshing = false;

    /**
     * Lookup is case-insensitive ("SV05" matches "sv05"); unknown ids yield null, and a null setId
     * throws NullPointerException from toLowerCase.
     */
    public static String getReleaseDate(String setId) {
        String id = setId.toLowerCase(Locale.ROOT);
        switch (id) {

            // ===== Scarlet & Violet Era =====
            case "sv01": case "sv1": return "2023-03-31";
            case "sv02": case "sv2": return "2023-06-09";
            case "sv03": case "sv3": return "2023-08-11";
            case "sv04": case "sv4": return "2023-11-03";
            case "sv05": return "2024-03-22";
            case "sv06": return "2024-05-24";
            case "sv07": return "2024-09-13";
            case "sv08": return "2024-11-08";
            case "sv09": return "2025-03-28";
            case "sv10": return "2025-05-30";

            // ===== Mega Evolution Era =====
            case "me01": return "2025-09-26"; // Mega Evolution
            case "me02": return "2026-01-01"; // Phantasmal Flames
            case "me03": return "2026-03-01"; // Perfect Order

            case "mep": return "2025-09-26"; // Mega Evolution Promos
            case "mee": return "2025-09-26"; // Mega Evolution Energy

            case "me04": return "2026-05-22"; // Chaos Rising
            case "me05": return "2026-07-17"; // Pitch Black
            case "me06": return "2026-11-06"; // Delta Reign

            // ===== Special sets =====
            case "me02.5": return "2026-02-01"; // Ascended Heroes
            case "sv03.5": return "2023-09-22"; // 151
            case "sv04.5": case "sv4.5": return "2024-01-26"; // Paldean Fates
            case "sv06.5": return "2024-08-02"; // Shrouded Fable
            case "sv08.5": return "2025-01-17"; // Prismatic Evolutions
            case "sv10.5b": return "2025-07-18"; // Black Bolt
            case "sv10.5w": return "2025-07-18"; // White Flare

            default: return null;
        }
    }

    /**
     * Only English gets table names: for "de" or any other language the caller's fallback comes
     * back unchanged, as it does for unknown ids, so non-English names come from SetNameTable
     * values.
     */
    public static String localizeSetName(String lang, String id, String fallback) {
        if (!"en".equalsIgnoreCase(lang)) return fallback;

        switch (id.toLowerCase(Locale.ROOT)) {

            // ===== Scarlet & Violet Era =====
            case "sv01": case "sv1": return "Scarlet & Violet";
            case "sv02": case "sv2": return "Paldea Evolved";
            case "sv03": case "sv3": return "Obsidian Flames";
            case "sv04": case "sv4": return "Paradox Rift";
            case "sv05": case "sv5": return "Temporal Forces";
            case "sv06": case "sv6": return "Twilight Masquerade";
            case "sv07": case "sv7": return "Stellar Crown";
            case "sv08": case "sv8": return "Surging Sparks";
            case "sv09": return "Journey Together";
            case "sv10": return "Destined Rivals";

            // ===== Mega Evolution Era =====
            case "me01": return "Mega Evolution";
            case "mee": return "Mega Evolution Energy";
            case "mep": return "Mega Evolution Promos";
            case "me02": return "Phantasmal Flames";
            case "me03": return "Perfect Order";
            case "me04": return "Chaos Rising";
            case "me05": return "Pitch Black";
            case "me06": return "Delta Reign";

            // ===== Special sets =====
            case "me02.5": return "Ascended Heroes";
            case "sv03.5": return "151";
            case "sv04.5": case "sv4.5": return "Paldean Fates";
            case "sv06.5": return "Shrouded Fable";
            case "sv08.5": return "Prismatic Evolutions";
            case "sv10.5b": return "Black Bolt";
            case "sv10.5w": return "White Flare";

            default: return fallback;
        }
    }

    /**
     * Null becomes "" so comparisons never throw; " SV05 " becomes "sv05".
     */
    public static String normalizeId(String id) {
        if (id == null) return "";
        return id.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Linear scan with normalized ids on both sides; null entries are skipped and the first match
     * wins. An empty setId returns null before sets is touched, but otherwise sets must not be
     * null.
     */
    public static SetListItem findSetItem(
            String setId,
            ArrayList<SetListItem> sets
    ) {
        if (TextUtils.isEmpty(setId)) {
            return null;
        }

        String normalizedId = normalizeId(setId);

        for (SetListItem item : sets) {
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(normalizeId(item.id), normalizedId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns null when there is no app instance, no stored JSON, or the JSON fails to parse;
     * every Throwable is swallowed so a corrupt file reads as a cache miss. The cast is unchecked,
     * so the caller's T must match the Type passed.
     */
    public static <T> ArrayList<T> readCachedList(
            String key,
            Type type
    ) {
        Context context = PriceDexApp.instance;

        Context appContext =
                context == null
                        ? null
                        : context.getApplicationContext();

        String json =
                appContext == null
                        ? null
                        : fallbackStore.read(
                        appContext,
                        key
                );

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return (ArrayList<T>) jsonCodec.fromJson(
                    json,
                    type
            );
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Same miss rules as readCachedList: a missing app instance, empty JSON or any parse error
     * gives null.
     */
    public static <T> T readCachedObject(
            Class<T> type,
            String key
    ) {
        Context context = PriceDexApp.instance;

        Context appContext =
                context == null
                        ? null
                        : context.getApplicationContext();

        String json =
                appContext == null
                        ? null
                        : fallbackStore.read(
                        appContext,
                        key
                );

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return (T) jsonCodec.fromJson(
                    json,
                    TypeToken.get(type)
            );
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Resolution order: the cached detail for the normalized language, then the English cache,
     * then a stub built from the generated set list. Example: ("de", "SV05") reads
     * "set_detail_de_sv05", then "set_detail_en_sv05". Null comes back only if all three miss; a
     * short alias like "sv5" is filtered out of the generated list, so it misses there.
     */
    public static SetDetail getSetDetail(
            String lang,
            String setId
    ) {
        if (TextUtils.isEmpty(setId)) {
            return null;
        }

        String language =
                normalizeLanguage(lang);

        String normalizedId =
                normalizeId(setId);

        SetDetail localDetail =
                readCachedObject(
                        SetDetail.class,
                        "set_detail_"
                                + language
                                + "_"
                                + normalizedId
                );

        if (localDetail != null) {
            return localDetail;
        }

        if (!"en".equalsIgnoreCase(lang)) {
            SetDetail fallbackLocal =
                    readCachedObject(
                            SetDetail.class,
                            "set_detail_en_"
                                    + normalizeId(setId)
                    );

            if (fallbackLocal != null) {
                return fallbackLocal;
            }
        }

        SetListItem setItem =
                findSetItem(
                        setId,
                        loadSetList(lang)
                );

        if (setItem == null) {
            return null;
        }

        // Nothing cached: build a card-less detail from the set list entry
        SetDetail stubDetail =
                new SetDetail(0);

        stubDetail.id =
                setItem.id;

        stubDetail.name =
                setItem.name;

        stubDetail.releaseDate =
                setItem.releaseDate;

        if (setItem.cardCount != null) {
            stubDetail.cardCount =
                    new SetDetail.CardCount(0);

            stubDetail.cardCount.total =
                    setItem.cardCount.total;

            stubDetail.cardCount.official =
                    setItem.cardCount.official;
        }

        stubDetail.cards =
                new ArrayList<>();

        return stubDetail;
    }

    /**
     * True only when the cached list has exactly as many entries as valid SetNameTable codes, and
     * every entry has a non-empty id with a name in SetNameTable. A null or empty list is
     * incomplete.
     */
    public static boolean isSetListComplete(
            List<SetListItem> cachedDb
    ) {
        if (cachedDb == null || cachedDb.isEmpty()) {
            return false;
        }

        int cachedCount = cachedDb.size();

        int localCount;

        // Lazy one-time count under the class lock so concurrent callers never both count or read
        // a half-written value.
        synchronized (SetCatalog.class) {
            if (validSetCount < 0) {
                int count = 0;
                for (String key : SetNameTable.setNamesByCode.keySet()) {
                    if (isValidSetCode(key)) {
                        count++;
                    }
                }
                validSetCount = count;
            }

            localCount = validSetCount;
        }

        if (cachedCount != localCount) {
            return false;
        }

        int matched = 0;

        // A single null entry, empty id or unknown id rejects the whole list.
        for (SetListItem item : cachedDb) {
            if (item == null
                    || TextUtils.isEmpty(item.id)) {
                return false;
            }

            String localName = SetNameTable.lookupSetName(item.id);
            if (TextUtils.isEmpty(localName)) {
                return false;
            }

            matched++;
        }

        return matched == cachedDb.size();
    }

    /**
     * Prefers a non-empty cached list for the language, then the cached English list, so a
     * non-English caller may get English names. Only when both are empty or missing does it build
     * the list from SetNameTable.
     */
    public static ArrayList<SetListItem> getSetList(String lang) {
        String normalizedLang =
                normalizeLanguage(lang);

        String cacheKey =
                "sets_" + normalizedLang;

        ArrayList<SetListItem> cachedDb =
                readCachedList(
                        cacheKey,
                        setListType
                );

        if (cachedDb != null
                && !cachedDb.isEmpty()) {
            return cachedDb;
        }

        if (!"en".equalsIgnoreCase(lang)) {
            cachedDb =
                    readCachedList(
                            "sets_en",
                            setListType
                    );

            if (cachedDb != null
                    && !cachedDb.isEmpty()) {
                return cachedDb;
            }
        }

        return loadSetList(lang);
    }

    /**
     * Maps by prefix: null or "" becomes "en", "en-US" becomes "en", "DE_at" becomes "de"; other
     * languages are trimmed and lowercased as-is ("fr" stays "fr").
     */
    public static String normalizeLanguage(String lang) {
        if (TextUtils.isEmpty(lang)) return "en";
        String l = lang.trim().toLowerCase(Locale.ROOT);
        if (l.startsWith("en")) return "en";
        if (l.startsWith("de")) return "de";
        if (l.startsWith("ja")) return "ja";
        if (l.startsWith("zh")) return "zh";
        return l;
    }

    /**
     * Lowercases and collapses whitespace, then turns each run of anything other than letters,
     * digits, '_', '.' or '-' into one '_'. Example: " Foo  Bar/Baz " becomes "foo  bar/baz", then
     * "foo bar/baz", then "foo_bar_baz".
     */
    public static String sanitizeKey(String value) {
        if (value == null) {
            return "";
        }

        return value.trim()
                .toLowerCase(Locale.ROOT)
                .replaceAll("\\s+", " ")
                .replaceAll(
                        "[^\\p{L}\\p{N}_.-]+",
                        "_"
                );
    }

    /**
     * Sorting sanitized keys makes the result independent of map order; keys that sanitize alike
     * collapse to one entry, the last one iterated. Example: {q="Pika chu", Lang="EN"} becomes
     * {lang=en, q=pika_chu}, printed as "{lang=en, q=pika_chu}" and sanitized to
     * "_lang_en_q_pika_chu_".
     */
    public static String buildCacheKey(
            Map<String, String> params
    ) {
        TreeMap<String, String> sorted =
                new TreeMap<>();

        for (Map.Entry<String, String> entry :
                params.entrySet()) {
            sorted.put(
                    sanitizeKey(entry.getKey()),
                    sanitizeKey(entry.getValue())
            );
        }

        String raw =
                new LinkedHashMap<>(sorted)
                        .toString();

        return sanitizeKey(raw);
    }

    /**
     * Each usable card queues its own write, so a set shared by many cards is written once per
     * card. Cards without an id or set are skipped, and cards must not be null.
     */
    public static void cacheSearchSets(
            String requestLanguage,
            List<SearchCard> cards
    ) {
        for (SearchCard card : cards) {
            if (card == null
                    || TextUtils.isEmpty(card.id)
                    || card.set == null) {
                continue;
            }

            cacheSetBrief(
                    requestLanguage,
                    card.set.id,
                    card.set
            );
        }
    }

    /**
     * Keys use the normalized language and id, e.g. ("en-GB", "SV05") gives "set_brief_en_sv05"; a
     * null brief or empty id writes nothing.
     */
    public static void cacheSetBrief(
            String language,
            String setId,
            SetBrief setBrief
    ) {
        if (setBrief == null
                || TextUtils.isEmpty(setId)) {
            return;
        }

        saveToCache(
                setBrief,
                "set_brief_"
                        + normalizeLanguage(language)
                        + "_"
                        + normalizeId(setId)
        );
    }

    /**
     * Returns before the write happens, and queued writes run in submission order, so a later save
     * to the same file name runs after an earlier one.
     */
    public static void saveToCache(
            Object payload,
            String fileName
    ) {
        LinkedHashMap<String, Object> snapshot =
                new LinkedHashMap<>();

        // A List payload is shallow-copied so later changes to the caller's list do not alter what
        // gets written; the elements are still shared.
        snapshot.put(
                fileName,
                payload instanceof List
                        ? new ArrayList<>(
                        (List<?>) payload
                )
                        : payload
        );

        if (snapshot.isEmpty()) {
            return;
        }

        Context context = PriceDexApp.instance;

        Context appContext =
                context == null
                        ? null
                        : context.getApplicationContext();

        // Without an application context the write is dropped silently.
        if (appContext == null) {
            return;
        }

        ioExecutor.execute(
                new TaskRunnable(
                        appContext,
                        snapshot,
                        23
                )
        );
    }

    /**
     * Copies id, name, release date and card counts into a new CardCount so the brief shares no
     * nested object with the detail; logo and symbol are not copied. A null detail throws.
     */
    public static SetBrief toSetBrief(SetDetail detail) {
        SetBrief brief = new SetBrief(0);

        brief.id = detail.id;
        brief.name = detail.name;
        brief.releaseDate = detail.releaseDate;

        if (detail.cardCount != null) {
            brief.cardCount = new SetBrief.CardCount(0);
            brief.cardCount.total = detail.cardCount.total;
            brief.cardCount.official = detail.cardCount.official;
        }

        return brief;
    }

    /**
     * Synchronized on the class, which also guards setListCache. Each call returns a new list so
     * callers can reorder or modify it without changing the memo, but the SetListItem objects
     * inside are shared.
     */
    public static synchronized ArrayList<SetListItem> loadSetList(String lang) {
        String normalizedLang = normalizeLanguage(lang);

        ArrayList<SetListItem> cached = setListCache.get(normalizedLang);

        if (cached != null) {
            return new ArrayList<>(cached);
        }

        ArrayList<SetListItem> sets = new ArrayList<>();

        for (Map.Entry<String, String> entry : SetNameTable.setNamesByCode.entrySet()) {
            // Drops bare era prefixes and short aliases, so only one id per set enters the list
            // (for example "sv05", not "sv5").
            if (!isValidSetCode(entry.getKey())) continue;
            SetListItem item = new SetListItem(0);
            item.id = entry.getKey();
            String displayName = localizeSetName(normalizedLang, entry.getKey(), entry.getValue());
            item.name = displayName;
            // Null when the code has no entry in the release date table.
            item.releaseDate = getReleaseDate(entry.getKey());
            sets.add(item);
        }

        Collections.sort(sets, new CardComparator(8));
        // Memoized per normalized language, so later edits to SetNameTable are not seen until the
        // process restarts.
        setListCache.put(normalizedLang, sets);

        return new ArrayList<>(sets);
    }

    /**
     * Unlike toSetBrief, this also copies logo and symbol; a null item throws.
     */
    public static SetBrief listItemToBrief(SetListItem item) {
        SetBrief brief = new SetBrief(0);

        brief.id = item.id;
        brief.name = item.name;
        brief.releaseDate = item.releaseDate;
        brief.logo = item.logo;
        brief.symbol = item.symbol;

        if (item.cardCount != null) {
            brief.cardCount = new SetBrief.CardCount(0);
            brief.cardCount.total = item.cardCount.total;
            brief.cardCount.official = item.cardCount.official;
        }

        return brief;
    }

    /**
     * Case-insensitive. Examples: "SV" is false (bare prefix), "sv5" is false (matches sv[1-8]),
     * "sv4.5" is false, and "sv10", "sv9" and "sv05" are true; null or "" is false.
     */
    public static boolean isValidSetCode(String id) {
        if (TextUtils.isEmpty(id)) return false;

        String val = id.toLowerCase(Locale.ROOT);

        if (val.matches("^(sv|swsh|sm|xy|bw|hgss|dp|pl|ecard|neo|base|ex)$")) return false;
        if (val.matches("^sv[1-8]$")) return false;
        if ("sv4.5".equals(val)) return false;

        return true;
    }

    private static class SearchCardListType extends TypeToken<ArrayList<SearchCard>> {
    }

    private static class SetListItemListType extends TypeToken<ArrayList<SetListItem>> {
    }
}

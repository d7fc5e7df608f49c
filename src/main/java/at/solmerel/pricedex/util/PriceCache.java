/*
 * Keeps card prices in one static map. loadPrices fills it on first use from a JSON file cache, or
 * from an older SharedPreferences string that it then moves into the file and deletes. storePrices
 * merges new prices into that map, or into pendingEntries while the map is not yet loaded, and
 * queues a CacheFlushTask on the single-thread executor only when flushScheduled was false.
 * trimToLimit holds the map to MAX_ENTRIES by dropping the entries that sort first, and buildEntry
 * turns a CardDetail into a CardPriceData snapshot.
 */
package at.solmerel.pricedex.util;

import android.content.Context;
import android.content.SharedPreferences;

import at.solmerel.pricedex.data.api.PricedexThreadFactory;
import at.solmerel.pricedex.data.model.CardDetail;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide card price cache, kept in memory and persisted through JsonFileCache, capped at
 * MAX_ENTRIES. Disk writes run on the single-thread executor.
 */
public abstract class PriceCache {

    /**
     * File-backed store under the same name as the preference file that loadPrices migrates from.
     */
    public static final JsonFileCache store = new JsonFileCache("card_price_cache", false);
    /**
     * One worker thread, so queued flush tasks run one after another.
     */
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new PricedexThreadFactory(2));
    /**
     * Gson type of the whole price map, used both when parsing and when serializing it.
     */
    public static final Type mapType = new PriceMapTypeToken().getType();
    public static final Gson gson = new Gson();
    private static final int MAX_ENTRIES = 5000;
    /**
     * Null until loadPrices runs; afterwards the same map instance is returned and updated.
     */
    public static Map entries;
    // Entries stored before the in-memory map was first loaded; merged in by loadPrices.
    public static HashMap pendingEntries;
    // Set once a write-back task has been queued.
    public static boolean flushScheduled;

    /**
     * Not synchronized itself; copyPrices calls it under the class lock, and storePrices touches
     * entries under the same lock.
     */
    public static Map loadPrices(Context ctx) {
        if (entries != null) return entries;
        SharedPreferences prefs = ctx.getSharedPreferences("card_price_cache", Context.MODE_PRIVATE);
        Map loaded = null;
        try {
            // The file wins; the old preference string is read only when the file has no data.
            String json = store.read(ctx, "prices");
            if (json == null) {
                json = prefs.getString("prices", null);
            }
            if (json != null) {
                // Any runtime failure while reading or parsing is swallowed and leaves an empty
                // map.
                loaded = gson.fromJson(json, mapType);
            }
        } catch (RuntimeException ignored) {
        }
        entries = loaded != null ? loaded : new HashMap<>();
        // While the old preference key exists, the map is trimmed, written to the file and the
        // preference file deleted; if the write throws, the preferences are kept and the move is
        // tried again on a later first load.
        if (prefs.contains("prices")) {
            trimToLimit(entries);
            try {
                store.write(ctx, "prices", gson.toJson(entries, mapType));
                ctx.deleteSharedPreferences("card_price_cache");
            } catch (IOException | RuntimeException ignored) {
            }
        }
        // Prices stored before the first load overwrite loaded ones with the same key, then the
        // limit is enforced again.
        if (pendingEntries != null) {
            entries.putAll(pendingEntries);
            pendingEntries = null;
            trimToLimit(entries);
        }
        return entries;
    }

    public static synchronized HashMap copyPrices(Context ctx) {
        // Returns a new map so callers can iterate without seeing later updates; the price values
        // themselves are shared.
        return new HashMap(loadPrices(ctx));
    }

    public static void storePrices(Context ctx, Map prices) {
        // An empty batch neither changes the map nor queues a flush.
        if (prices.isEmpty()) return;
        // The flush task gets the application context rather than the caller's context.
        Context appCtx = ctx.getApplicationContext();
        boolean schedule = false;
        synchronized (PriceCache.class) {
            // Before the first load, prices wait in pendingEntries until loadPrices merges them.
            if (entries != null) {
                entries.putAll(prices);
                trimToLimit(entries);
            } else {
                if (pendingEntries == null) pendingEntries = new HashMap<>();
                pendingEntries.putAll(prices);
            }
            // Only the call that flips the flag queues a task; while it stays true, later calls
            // just merge into the maps.
            if (!flushScheduled) {
                flushScheduled = true;
                schedule = true;
            }
        }
        if (schedule) {
            executor.execute(new CacheFlushTask(appCtx, 0));
        }
    }

    public static void trimToLimit(Map entries) {
        // Example: with 5003 entries, 3 are removed, namely the first three after sorting.
        int toRemove = entries.size() - MAX_ENTRIES;
        if (toRemove <= 0) return;
        ArrayList list = new ArrayList<>(entries.entrySet());
        // Entries are ordered by this comparator and the first toRemove keys in that order are
        // deleted.
        list.sort(new camera.CardComparator(2));
        for (int i = 0; i < toRemove; i++) {
            entries.remove(((Map.Entry) list.get(i)).getKey());
        }
    }

    /**
     * Missing parts become empty, so cacheKey("abc", null) gives "abc:" and cacheKey(null, "NM")
     * gives ":NM".
     */
    public static String cacheKey(String sku, String condition) {
        return (sku != null ? sku : "") + ":" + (condition != null ? condition : "");
    }

    /**
     * Builds a price snapshot from the Cardmarket and TCGplayer prices of a
     * {@link CardDetail}.
     */
    public static CardPriceData buildEntry(CardDetail detail, long now) {
        CardPriceData e = new CardPriceData();
        e.updatedAt = now;
        // Snapshot format version stored with each entry.
        e.version = 3;

        e.holoIsFoil = CardPricing.hasNormalAndHolo(detail);

        CardDetail.Pricing.Cardmarket cm = null;
        // A null detail or pricing leaves all Cardmarket fields null.
        if (detail != null && detail.pricing != null) cm = detail.pricing.cardmarket;
        if (cm != null) {
            e.trend = cm.trend;
            e.trendHolo = cm.trendHolo;
            e.avg = cm.avg;
            e.avg7 = cm.avg7;
            e.avg7Holo = cm.avg7Holo;
            e.low = cm.low;
            e.productId = cm.idProduct;
        }

        CardDetail.Pricing.Tcgplayer tp = null;
        if (detail != null && detail.pricing != null) tp = detail.pricing.tcgplayer;
        if (tp != null) {
            // Market price, else mid price, else low price.
            CardDetail.Pricing.Tcgplayer.Variant normal = tp.normal != null ? tp.normal : tp.unlimited;
            Double usdNormal = null;
            if (normal != null) {
                usdNormal = normal.marketPrice;
                if (usdNormal == null) usdNormal = normal.midPrice;
                if (usdNormal == null) usdNormal = normal.lowPrice;
            }
            e.usdNormal = usdNormal;

            CardDetail.Pricing.Tcgplayer.Variant holo = tp.holofoil != null ? tp.holofoil : tp.unlimitedHolofoil;
            Double usdHolo = null;
            if (holo != null) {
                usdHolo = holo.marketPrice;
                if (usdHolo == null) usdHolo = holo.midPrice;
                if (usdHolo == null) usdHolo = holo.lowPrice;
            }
            e.usdHolo = usdHolo;

            // Reverse holo has no alternate variant to fall back to.
            CardDetail.Pricing.Tcgplayer.Variant reverse = tp.reverseHolofoil;
            Double usdReverse = null;
            if (reverse != null) {
                usdReverse = reverse.marketPrice;
                if (usdReverse == null) usdReverse = reverse.midPrice;
                if (usdReverse == null) usdReverse = reverse.lowPrice;
            }
            e.usdReverse = usdReverse;
        }

        return e;
    }
}

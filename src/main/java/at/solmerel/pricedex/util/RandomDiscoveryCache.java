/*
 * Caches up to 100 SearchCard entries per scope-and-flags key in a private SharedPreferences file,
 * as Gson JSON plus a creation timestamp. hasFreshCache reports whether a non-empty list under a
 * day old exists. storeCards replaces the list but keeps a still-fresh timestamp, so rewriting
 * never extends the 24-hour window. Errors in either method are swallowed, and a read error counts
 * as no cache.
 */
package at.solmerel.pricedex.util;

import android.content.Context;
import android.content.SharedPreferences;

import at.solmerel.pricedex.data.model.SearchCard;

import java.lang.reflect.Type;

public abstract class RandomDiscoveryCache {
    private static final String PREFS = "random_discovery_cache";
    private static final String CARDS_PREFIX = "cards_v2_";
    private static final String CREATED_PREFIX = "created_v2_";
    /**
     * 24 hours in milliseconds.
     */
    private static final long TTL_MS = 86_400_000L;
    private static final int TARGET_CARDS = 100;
    public static final com.google.gson.Gson gson = new com.google.gson.Gson();
    public static final Type cardListType = new CardListTypeToken().getType();

    public static boolean hasFreshCache(Context context, java.lang.String scope, boolean pFlag, boolean sFlag) {
        java.lang.String key = buildKey(scope, pFlag, sFlag);
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            long createdAt = preferences.getLong(CREATED_PREFIX + key, 0L);
            long age = System.currentTimeMillis() - createdAt;
            // A timestamp of 0 means nothing has been stored, and a negative age (clock set back)
            // counts as stale.
            return createdAt > 0L && age >= 0L && age < TTL_MS
                    && !android.text.TextUtils.isEmpty(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CARDS_PREFIX + key, null));
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static java.lang.String buildKey(java.lang.String scope, boolean pFlag, boolean sFlag) {
        // E.g. scope "de" with pFlag true and sFlag false gives "de_p1_s0".
        return scope + '_' + (pFlag ? "p1" : "p0") + '_' + (sFlag ? "s1" : "s0");
    }

    public static void storeCards(Context context, java.lang.String scope, boolean pFlag, boolean sFlag, java.util.ArrayList<SearchCard> cards) {
        java.util.ArrayList<SearchCard> validCards = new java.util.ArrayList<>();
        for (SearchCard card : cards) {
            // Skips null cards and cards without an id, and stops once 100 valid cards are
            // collected.
            if (card != null && !android.text.TextUtils.isEmpty(card.id)) {
                validCards.add(card);
                if (validCards.size() >= TARGET_CARDS) break;
            }
        }
        // An empty or fully invalid list leaves the existing cache untouched.
        if (validCards.isEmpty()) return;

        java.lang.String key = buildKey(scope, pFlag, sFlag);
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            long now = System.currentTimeMillis();
            long oldCreatedAt = preferences.getLong(CREATED_PREFIX + key, 0L);
            long age = now - oldCreatedAt;
            // E.g. a list stored 20 hours ago keeps its timestamp and still expires 4 hours later,
            // while one stored 25 hours ago restarts at now.
            long createdAt = oldCreatedAt > 0L && age >= 0L && age < TTL_MS ? oldCreatedAt : now;
            preferences.edit()
                    .putString(CARDS_PREFIX + key, gson.toJson(validCards, cardListType))
                    .putLong(CREATED_PREFIX + key, createdAt)
                    .apply();
        } catch (Throwable ignored) {
        }
    }

}

package at.solmerel.pricedex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

/**
 * Lookups for persisted per-set variant card counts. Counts are stored as JSON
 * in the {@code variant_card_counts} preferences under
 * {@code counts_v2_<setId>|<scope>}.
 */
public abstract class VariantCountStore {

    public static final Gson gson = new Gson();
    public static final Type countsType = new StringIntMapType().getType();

    /**
     * Joins both parts with a "|" separator.
     */
    public static String buildCountsKey(String scope, String count) {
        return scope + "|" + count;
    }

    public static Map<String, Integer> loadCounts(Context context, String setId, String scope) {
        // An empty scope yields an empty map without reading preferences.
        if (TextUtils.isEmpty(scope)) return Collections.emptyMap();
        SharedPreferences sp = context.getSharedPreferences("variant_card_counts", Context.MODE_PRIVATE);
        // The stored key is counts_v2_ followed by the joined setId and scope, so setId goes in as
        // the first argument.
        String json = sp.getString("counts_v2_" + VariantCountStore.buildCountsKey(setId, scope), null);
        if (TextUtils.isEmpty(json)) return Collections.emptyMap();
        try {
            Map<String, Integer> result = (Map<String, Integer>) gson.fromJson(json, countsType);
            return result != null ? result : Collections.emptyMap();
        } catch (Throwable e) {
            return Collections.emptyMap();
        }
    }

    /**
     * Identity key of a card: {@code scope|variantCount|normalized baseName}.
     */
    public static String cardKey(LocalizedCard card) {
        return card.scope + "|" + card.variantCount + "|"
                + PokemonFormUtils.normalize(card.baseName);
    }

}

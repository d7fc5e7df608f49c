package at.solmerel.pricedex.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Where the price screen keeps each card's recorded prices: one JSON list of PricePoint2 per
 * "cardId__source_variant" key, in the files directory.
 */
public final class PriceHistoryStore {
    public static final JsonFileCache store = new JsonFileCache("price_history", true);
    public static final Gson gson = new Gson();
    public static final Type listType = new PricePointListType().getType();

    private PriceHistoryStore() {
    }
}

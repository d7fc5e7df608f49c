package at.solmerel.pricedex.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The recorded price history of each card and price series, one JSON list of PricePoint2 per key
 * (card id + "__" + series), kept in files (formerly the "price_history" preferences).
 */
public abstract class PriceHistoryStore {

    public static final JsonFileCache store = new JsonFileCache("price_history", true);
    public static final Gson gson = new Gson();
    public static final Type listType = new PricePointListType().getType();
}

/*
 * Captures the HashMap<String, CardPriceData> generic type so Gson can deserialise price maps.
 */
package at.solmerel.pricedex.util;

import java.util.HashMap;

class PriceMapTypeToken extends com.google.gson.reflect.TypeToken<HashMap<String, CardPriceData>> {
    public PriceMapTypeToken() {}
}

package at.solmerel.pricedex.util;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Subclass that fixes the type argument to HashMap<String, CardPriceData>.
 */
class PriceMapTypeToken extends TypeToken<HashMap<String, CardPriceData>> {
    public PriceMapTypeToken() {}
}

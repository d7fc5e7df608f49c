package at.solmerel.pricedex.util;

import java.util.HashMap;

/**
 * Subclass that fixes the type argument to HashMap<String, CardPriceData>.
 */
class PriceMapTypeToken extends e5.a_2<HashMap<String, CardPriceData>> {
    public PriceMapTypeToken() {}
}

package at.solmerel.pricedex.util;

import java.util.LinkedHashMap;

/**
 * A concrete subclass records LinkedHashMap<String, Integer> as its generic superclass argument,
 * readable at runtime.
 */
class StringIntMapType extends e5.a_2<LinkedHashMap<String, Integer>> {
    public StringIntMapType() {
        super();
    }
}

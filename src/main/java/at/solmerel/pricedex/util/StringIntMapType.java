/*
 * Gson type token that keeps the generic type LinkedHashMap<String, Integer>.
 */
package at.solmerel.pricedex.util;

import java.util.LinkedHashMap;

class StringIntMapType extends com.google.gson.reflect.TypeToken<LinkedHashMap<String, Integer>> {
    public StringIntMapType() {
        super();
    }
}

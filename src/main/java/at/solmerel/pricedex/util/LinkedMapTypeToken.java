/*
 * Gson type token for a LinkedHashMap from string keys to CollectionCard, which keeps insertion
 * order.
 */
package at.solmerel.pricedex.util;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

class LinkedMapTypeToken extends TypeToken<LinkedHashMap<String, CollectionCard>> {
    public LinkedMapTypeToken() {}
}

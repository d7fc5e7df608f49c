/*
 * Gson type token that captures ArrayList<Object> for generic deserialization.
 */
package at.solmerel.pricedex.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ListTypeToken extends TypeToken<ArrayList<Object>> {
    public ListTypeToken() {}
}

/*
 * Subclassing TypeToken captures ArrayList<Object> as a concrete generic Type that Gson can use at
 * runtime.
 */
package at.solmerel.pricedex.util;

import java.util.ArrayList;

class ObjectListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<Object>> {
    public ObjectListTypeToken() {}
}

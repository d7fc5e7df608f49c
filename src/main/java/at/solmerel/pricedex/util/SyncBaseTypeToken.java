package at.solmerel.pricedex.util;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

/** Gives Gson the generic type of the cloud sync base (cards by id, in JSON order). */
class SyncBaseTypeToken extends TypeToken<LinkedHashMap<String, CollectionCard>> {
    public SyncBaseTypeToken() {}
}

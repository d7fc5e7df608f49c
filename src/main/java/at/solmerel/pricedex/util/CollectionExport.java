/*
 * Wraps a set of collection cards and binders together with metadata about the app, the schema and
 * the export time, as one JSON document for Gson.
 */
package at.solmerel.pricedex.util;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Collection export snapshot. */
public class CollectionExport {
    /**
     * Field initializers run when Gson builds the object, so these defaults remain when the input
     * lacks "app" or "schema".
     */
    @SerializedName("app") public String app = "pricedex";
    @SerializedName("schema") public long schema = 1;
    @SerializedName("setId") public String setId;
    @SerializedName("setName") public String setName;
    @SerializedName("exportedAtMs") public long exportedAtMs;
    /**
     * Also read from key "a".
     */
    @SerializedName(alternate = "a", value = "cards") public List<CollectionCard> cards;
    @SerializedName("binders") public List<CardBinder> binders;
}

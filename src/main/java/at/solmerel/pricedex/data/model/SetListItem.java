/*
 * Gson maps one entry of the set-list response onto this class. Both camelCase and snake_case are
 * accepted for the release date.
 */
package at.solmerel.pricedex.data.model;

import com.google.gson.annotations.SerializedName;

/** Compact set entry from the set list. */
public class SetListItem {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("symbol")
    public String symbol;
    @SerializedName(value = "releaseDate", alternate = "release_date")
    public String releaseDate;
    @SerializedName("cardCount")
    public CardCount cardCount;

    public SetListItem() {}

    /** The argument is ignored. */
    public SetListItem(int ignored) {}

    /**
     * Its ints default to 0 when a count is missing, for example when "official" is absent.
     */
    public static class CardCount {
        @SerializedName("official")
        public int official;
        @SerializedName("total")
        public int total;
    }
}

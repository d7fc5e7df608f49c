/*
 * Gson maps the set object that is nested inside card and search responses onto these public
 * fields. Snake_case alternates are accepted for the release date and online code, and missing
 * keys leave their defaults.
 */
package at.solmerel.pricedex.data.model;

import com.google.gson.annotations.SerializedName;

/** Lightweight set info embedded in card responses. */
public class SetBrief {
    @SerializedName("id")       public String id;
    @SerializedName("name")     public String name;
    @SerializedName("cardCount") public CardCount cardCount;
    @SerializedName("symbol")   public String symbol;
    @SerializedName("logo")     public String logo;
    /**
     * Both "tcgOnline" and "tcg_online" fill this field.
     */
    @SerializedName(value = "tcgOnline", alternate = "tcg_online") public String tcgOnline;
    @SerializedName(value = "releaseDate", alternate = "release_date") public String releaseDate;
    @SerializedName("abbreviation") public Abbreviation abbreviation;

    public SetBrief() {}

    /** The argument is ignored. */
    public SetBrief(int ignored) {}

    public static class Abbreviation {
        @SerializedName("official") public String official;
    }

    /**
     * The counts are primitive ints, so a missing key reads as 0, the same as a real zero.
     */
    public static class CardCount {
        @SerializedName("total") public int total;
        @SerializedName("official") public int official;

        public CardCount() {}

        /** The argument is ignored. */
        public CardCount(int ignored) {}
    }
}

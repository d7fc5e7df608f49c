/*
 * Gson maps a full set response onto this class, including a light entry for each card with its
 * id, local number, name and image.
 */
package at.solmerel.pricedex.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A full set, including its card list. */
public class SetDetail {
    @SerializedName("id")       public String id;
    @SerializedName("name")     public String name;
    @SerializedName(value = "releaseDate", alternate = "release_date") public String releaseDate;
    @SerializedName("cardCount") public CardCount cardCount;
    /**
     * This is null when the response has no "cards" key, so callers must check for null, not just
     * for an empty list.
     */
    @SerializedName("cards") public List<SetCard> cards;

    public SetDetail() {}

    /** The argument is ignored. */
    public SetDetail(int ignored) {}

    public static class SetCard {
        @SerializedName("id")      public String id;
        @SerializedName(value = "localId", alternate = {"localID", "number", "local_id"}) public String localId;
        @SerializedName("name")    public String name;
        @SerializedName("image")   public String image;
    }

    /**
     * It has the same JSON shape as SetBrief.CardCount but is a separate class. A missing total or
     * official count reads as 0.
     */
    public static class CardCount {
        @SerializedName("total") public int total;
        @SerializedName("official") public int official;

        public CardCount() {}

        /** The argument is ignored. */
        public CardCount(int ignored) {}
    }
}

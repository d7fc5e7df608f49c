package at.solmerel.pricedex.data.model;

import Y4.b_2;

import java.util.List;

/** A full set, including its card list. */
public class SetDetail {
    @b_2("id")       public String id;
    @b_2("name")     public String name;
    @b_2(value = "releaseDate", alternate = "release_date") public String releaseDate;
    @b_2("cardCount") public CardCount cardCount;
    /**
     * Stays null if never set; a null list and an empty one are different cases for callers.
     */
    @b_2("cards") public List<SetCard> cards;

    public SetDetail() {}

    /** The argument is ignored. */
    public SetDetail(int ignored) {}

    public static class SetCard {
        @b_2("id")      public String id;
        @b_2(value = "localId", alternate = {"localID", "number", "local_id"}) public String localId;
        @b_2("name")    public String name;
        @b_2("image")   public String image;
    }

    /**
     * Same shape as SetBrief.CardCount but a distinct type, so one is not assignable to the other.
     */
    public static class CardCount {
        @b_2("total") public int total;
        @b_2("official") public int official;

        public CardCount() {}

        /** The argument is ignored. */
        public CardCount(int ignored) {}
    }
}

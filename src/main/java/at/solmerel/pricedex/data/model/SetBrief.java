package at.solmerel.pricedex.data.model;

import Y4.b_2;

/** Lightweight set info embedded in card responses. */
public class SetBrief {
    @b_2("id")       public String id;
    @b_2("name")     public String name;
    @b_2("cardCount") public CardCount cardCount;
    @b_2("symbol")   public String symbol;
    @b_2("logo")     public String logo;
    @b_2(value = "tcgOnline", alternate = "tcg_online") public String tcgOnline;
    @b_2(value = "releaseDate", alternate = "release_date") public String releaseDate;
    @b_2("abbreviation") public Abbreviation abbreviation;

    public SetBrief() {}

    /** The argument is ignored. */
    public SetBrief(int ignored) {}

    public static class Abbreviation {
        @b_2("official") public String official;
    }

    /**
     * A separate type from SetDetail.CardCount and SetListItem.CardCount, though all three hold
     * total and official.
     */
    public static class CardCount {
        /**
         * Primitive int: a count that is never set reads 0, which looks the same as an empty set.
         */
        @b_2("total") public int total;
        @b_2("official") public int official;

        public CardCount() {}

        /** The argument is ignored. */
        public CardCount(int ignored) {}
    }
}

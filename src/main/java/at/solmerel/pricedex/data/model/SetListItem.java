package at.solmerel.pricedex.data.model;

import Y4.b_2;

/** Compact set entry from the set list. */
public class SetListItem {
    @b_2("id")
    public String id;
    @b_2("name")
    public String name;
    @b_2("logo")
    public String logo;
    @b_2("symbol")
    public String symbol;
    @b_2(value = "releaseDate", alternate = "release_date")
    public String releaseDate;
    @b_2("cardCount")
    public CardCount cardCount;

    public SetListItem() {}

    /** The argument is ignored. */
    public SetListItem(int ignored) {}

    /**
     * Only the implicit no-argument constructor, unlike the other CardCount types; both counts
     * read 0 when unset.
     */
    public static class CardCount {
        @b_2("official")
        public int official;
        @b_2("total")
        public int total;
    }
}

package at.solmerel.pricedex.data.model;

import Y4.b_2;

/** A single card from the name-search endpoint. Lighter than CardDetail —
 * just enough to render a result row. */
public class SearchCard {
    @b_2("id")       public String id;
    @b_2(value = "localId", alternate = {"localID", "number", "local_id"}) public String localId;
    @b_2("name")     public String name;
    @b_2("image")    public String image;
    @b_2("rarity")   public String rarity;
    @b_2("set")      public SetBrief set;

    /**
     * Leaves every field null; set is the same SetBrief type that CardDetail uses.
     */
    public SearchCard() {}

    /** The argument is ignored. */
    public SearchCard(int ignored) {}
}

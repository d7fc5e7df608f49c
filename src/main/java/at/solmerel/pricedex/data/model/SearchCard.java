package at.solmerel.pricedex.data.model;

import com.google.gson.annotations.SerializedName;

/** A single card from the name-search endpoint. Lighter than CardDetail —
 * just enough to render a result row. */
public class SearchCard {
    @SerializedName("id")       public String id;
    @SerializedName(value = "localId", alternate = {"localID", "number", "local_id"}) public String localId;
    @SerializedName("name")     public String name;
    @SerializedName("image")    public String image;
    @SerializedName("rarity")   public String rarity;
    @SerializedName("set")      public SetBrief set;

    /**
     * Leaves every field null; set is the same SetBrief type that CardDetail uses.
     */
    public SearchCard() {}

    /** The argument is ignored. */
    public SearchCard(int ignored) {}
}

/*
 * Gson model for one card's price record, read from short JSON keys. Boxed Integer and Double
 * fields stay null when their key is absent. Primitive fields default to zero or false.
 */
package at.solmerel.pricedex.util;

import com.google.gson.annotations.SerializedName;

public class CardPriceData {

    @SerializedName("v")
    public int version;

    @SerializedName("p")
    public Integer productId;

    @SerializedName("t")
    public Double trend;

    @SerializedName("l")
    public Double low;

    @SerializedName("a")
    public Double avg;

    @SerializedName("a7")
    public Double avg7;

    @SerializedName("h")
    public Double trendHolo;

    @SerializedName("h7")
    public Double avg7Holo;

    @SerializedName("hf")
    public boolean holoIsFoil;

    @SerializedName("u")
    public long updatedAt;

    @SerializedName("tn")
    public Double usdNormal;

    @SerializedName("tr")
    public Double usdReverse;

    @SerializedName("th")
    public Double usdHolo;
}

package at.solmerel.pricedex.util;

/**
 * Boxed fields can be null when a value is absent. Primitive fields default to 0 or false.
 */
public class CardPriceData {

    @Y4.b_2("v")
    public int version;

    @Y4.b_2("p")
    public Integer productId;

    @Y4.b_2("t")
    public Double trend;

    @Y4.b_2("l")
    public Double low;

    @Y4.b_2("a")
    public Double avg;

    @Y4.b_2("a7")
    public Double avg7;

    @Y4.b_2("h")
    public Double trendHolo;

    @Y4.b_2("h7")
    public Double avg7Holo;

    @Y4.b_2("hf")
    public boolean holoIsFoil;

    @Y4.b_2("u")
    public long updatedAt;

    @Y4.b_2("tn")
    public Double usdNormal;

    @Y4.b_2("tr")
    public Double usdReverse;

    @Y4.b_2("th")
    public Double usdHolo;
}

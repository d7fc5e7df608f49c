package at.solmerel.pricedex.util;

/**
 * Minimal card record with identification and display fields.
 */
public class CardRecord {
    /**
     * No constructor sets these fields, so every one may be null.
     */
    @Y4.b_2("cardId") public String cardId;
    @Y4.b_2("localId") public String localId;
    @Y4.b_2("image") public String image;
    @Y4.b_2("name") public String name;
    @Y4.b_2("setId") public String setId;
    @Y4.b_2("setName") public String setName;
    @Y4.b_2("lang") public String lang;
}

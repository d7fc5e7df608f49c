/*
 * Holds one card's identity and display data for Gson, with each field bound to a JSON key of the
 * same name, so renaming a field keeps its key.
 */
package at.solmerel.pricedex.util;

import com.google.gson.annotations.SerializedName;

/**
 * Minimal card record with identification and display fields.
 */
public class CardRecord {
    @SerializedName("cardId") public String cardId;
    @SerializedName("localId") public String localId;
    @SerializedName("image") public String image;
    @SerializedName("name") public String name;
    @SerializedName("setId") public String setId;
    @SerializedName("setName") public String setName;
    @SerializedName("lang") public String lang;
}

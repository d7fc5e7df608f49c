/*
 * Holds one owned physical copy of a card, with its language, condition, version, quantity and
 * timestamps, as a plain Gson-mapped record. Gson writes the full field names and, when reading,
 * accepts either the full name or the one-letter alternate for each field.
 */
package at.solmerel.pricedex.util;

import com.google.gson.annotations.SerializedName;

public class CardCopy {
    @SerializedName(value = "id", alternate = "a") public String id;
    @SerializedName(value = "language", alternate = "b") public String language;
    @SerializedName(value = "condition", alternate = "c") public String condition;
    @SerializedName(value = "version", alternate = "d") public String version;
    @SerializedName(value = "quantity", alternate = "e") public int quantity;
    @SerializedName(value = "addedAt", alternate = "f") public long addedAt;
    @SerializedName(value = "legacy", alternate = "g") public boolean legacy;

    /**
     * Copies field by field into a new instance. Every field is a String or a primitive, so
     * changing the copy's fields never changes the original's.
     */
    public final CardCopy copy() {
        var cardCopy = new CardCopy();
        cardCopy.id = this.id;
        cardCopy.language = this.language;
        cardCopy.condition = this.condition;
        cardCopy.version = this.version;
        cardCopy.quantity = this.quantity;
        cardCopy.addedAt = this.addedAt;
        cardCopy.legacy = this.legacy;
        return cardCopy;
    }
}

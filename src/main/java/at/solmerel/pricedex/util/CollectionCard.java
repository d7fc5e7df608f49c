/*
 * Describes one card in a user's collection: its identity, its set, its image and language, its
 * owned copies and its favorite and bookmark flags. Gson reads each field under its full name or
 * its one-letter alternate, and writes the full name. copy() builds a new instance field by field.
 */
package at.solmerel.pricedex.util;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CollectionCard {
    @SerializedName(value = "cardId", alternate = "a") public String cardId;
    @SerializedName(value = "name", alternate = "b") public String name;
    @SerializedName(value = "setId", alternate = "c") public String setId;
    @SerializedName(value = "setName", alternate = "d") public String setName;
    @SerializedName(value = "localId", alternate = "e") public String localId;
    @SerializedName(value = "image", alternate = "f") public String image;
    @SerializedName(value = "lang", alternate = "g") public String lang;
    @SerializedName(value = "ownedCount", alternate = "h") public int ownedCount;
    /**
     * Can be null after deserialization when the JSON has neither "ownedCopies" nor "i".
     */
    @SerializedName(value = "ownedCopies", alternate = "i") public ArrayList<CardCopy> ownedCopies;
    @SerializedName(value = "favorite", alternate = "j") public boolean favorite;
    @SerializedName(value = "bookmarked", alternate = "k") public boolean bookmarked;
    @SerializedName(value = "updatedAt", alternate = "l") public long updatedAt;

    /**
     * Scalar and String fields are assigned directly. The copies list is the one field built
     * through a helper, so the result does not simply alias this card's list field.
     */
    public final CollectionCard copy() {
        var card = new CollectionCard();
        card.cardId = this.cardId;
        card.name = this.name;
        card.setId = this.setId;
        card.setName = this.setName;
        card.localId = this.localId;
        card.image = this.image;
        card.lang = this.lang;
        card.ownedCount = this.ownedCount;
        // The list goes through CollectionStore.copyOwnedCopies rather than plain assignment,
        // which keeps the two cards' copy lists separate.
        card.ownedCopies = CollectionStore.copyOwnedCopies(this.ownedCopies);
        card.favorite = this.favorite;
        card.bookmarked = this.bookmarked;
        card.updatedAt = this.updatedAt;
        return card;
    }
}

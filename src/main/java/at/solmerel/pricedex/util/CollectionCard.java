package at.solmerel.pricedex.util;

import java.util.ArrayList;

/**
 * Stored collection entry. copy() must be extended whenever a field is added, or copies will lose
 * it.
 */
public class CollectionCard {
    @Y4.b_2(value = "cardId", alternate = "a") public String cardId;
    @Y4.b_2(value = "name", alternate = "b") public String name;
    @Y4.b_2(value = "setId", alternate = "c") public String setId;
    @Y4.b_2(value = "setName", alternate = "d") public String setName;
    @Y4.b_2(value = "localId", alternate = "e") public String localId;
    @Y4.b_2(value = "image", alternate = "f") public String image;
    @Y4.b_2(value = "lang", alternate = "g") public String lang;
    @Y4.b_2(value = "ownedCount", alternate = "h") public int ownedCount;
    @Y4.b_2(value = "ownedCopies", alternate = "i") public ArrayList<CardCopy> ownedCopies;
    @Y4.b_2(value = "favorite", alternate = "j") public boolean favorite;
    @Y4.b_2(value = "bookmarked", alternate = "k") public boolean bookmarked;
    @Y4.b_2(value = "updatedAt", alternate = "l") public long updatedAt;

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
        // ownedCopies goes through CollectionStore.copyOwnedCopies instead of being assigned
        // directly.
        card.ownedCopies = CollectionStore.copyOwnedCopies(this.ownedCopies);
        card.favorite = this.favorite;
        card.bookmarked = this.bookmarked;
        card.updatedAt = this.updatedAt;
        return card;
    }
}

package at.solmerel.pricedex.util;

public class CardCopy {
    @Y4.b_2(value = "id", alternate = "a") public String id;
    @Y4.b_2(value = "language", alternate = "b") public String language;
    @Y4.b_2(value = "condition", alternate = "c") public String condition;
    @Y4.b_2(value = "version", alternate = "d") public String version;
    @Y4.b_2(value = "quantity", alternate = "e") public int quantity;
    @Y4.b_2(value = "addedAt", alternate = "f") public long addedAt;
    @Y4.b_2(value = "legacy", alternate = "g") public boolean legacy;

    /**
     * Every field is a String or a primitive, so assigning them one by one gives a fully
     * independent copy.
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

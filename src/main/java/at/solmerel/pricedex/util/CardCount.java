package at.solmerel.pricedex.util;

/**
 * One card of a binder share list and how many slots hold it.
 */
public final class CardCount {
    public final CardRecord card;
    public int count;

    public CardCount(CardRecord card) {
        this.card = card;
    }
}

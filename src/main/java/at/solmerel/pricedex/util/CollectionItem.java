package at.solmerel.pricedex.util;

/**
 * One row of the collection worth list: the card, its owned copies counted, their total value,
 * and whether that value is known (a priced row shows its rank and price).
 */
public final class CollectionItem {
    public final CollectionCard card;
    public final int count;
    public final double total;
    public final boolean showPosition;

    public CollectionItem(CollectionCard card, int count, double total, boolean showPosition) {
        this.card = card;
        this.count = count;
        this.total = total;
        this.showPosition = showPosition;
    }
}

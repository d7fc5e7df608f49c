package at.solmerel.pricedex.util;

import java.util.ArrayList;

/**
 * Sums of the collection worth: the rows, the total value, the priced and unpriced card counts,
 * the copies counted, and the priced cards whose value needed a currency conversion.
 */
public final class CollectionValue {
    public final ArrayList entries;
    public final double total;
    public final int cardCount;
    public final int missingPriceCount;
    public final int copyCount;
    public final int extraCardCount;

    public CollectionValue(ArrayList entries, double total, int cardCount, int missingPriceCount, int copyCount, int extraCardCount) {
        this.entries = entries;
        this.total = total;
        this.cardCount = cardCount;
        this.missingPriceCount = missingPriceCount;
        this.copyCount = copyCount;
        this.extraCardCount = extraCardCount;
    }
}

/*
 * Pairs a fixed CardRecord with a mutable int index, initially zero.
 */
package at.solmerel.pricedex.util;

public final class StateHolder {
    public final CardRecord source;
    public int index;

    public StateHolder(CardRecord cardRecord) {
        this.source = cardRecord;
    }
}

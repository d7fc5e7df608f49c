/*
 * Pairs a position with a CardRecord in one immutable value, with both fields fixed at
 * construction.
 */
package app.ui.listeners;

import at.solmerel.pricedex.util.CardRecord;

public final class SourcePositionHolder {
    public final int position;
    public final CardRecord source;

    public SourcePositionHolder(int n, CardRecord record) {
        this.position = n;
        this.source = record;
    }
}

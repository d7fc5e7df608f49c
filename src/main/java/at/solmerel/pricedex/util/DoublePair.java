/*
 * Immutable holder for two double values, first and second.
 */
package at.solmerel.pricedex.util;

public final class DoublePair {
    public final double first;
    public final double second;

    public DoublePair(double first, double second) {
        this.first = first;
        this.second = second;
    }
}

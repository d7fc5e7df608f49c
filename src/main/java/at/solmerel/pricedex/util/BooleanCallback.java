/*
 * Single-method callback that hands one boolean result, named healthy, to its caller.
 */
package at.solmerel.pricedex.util;

public interface BooleanCallback {
    void onResult(boolean healthy);
}

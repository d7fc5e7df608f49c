/*
 * Gson target holding the ok flag and the daily points that parseHistory reads.
 */
package at.solmerel.pricedex.util;

import java.util.List;

/** Parsed price-history response. */
public final class PriceHistoryResponse {
    boolean ok;
    List<PricePoint> points;
}

/*
 * Gson target holding an ok flag and PriceData entries keyed by string.
 */
package at.solmerel.pricedex.util;

import java.util.Map;

/** Parsed products response. */
public final class ProductsResponse {
    boolean ok;
    Map<String, PriceData> products;
}

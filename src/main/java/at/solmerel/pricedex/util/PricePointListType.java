/*
 * Gives Gson the generic ArrayList<PricePoint2> type for parsing price lists.
 */
package at.solmerel.pricedex.util;

import java.util.ArrayList;

class PricePointListType extends com.google.gson.reflect.TypeToken<ArrayList<PricePoint2>> {
    public PricePointListType() {
    }
}

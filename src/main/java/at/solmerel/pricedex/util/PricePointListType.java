package at.solmerel.pricedex.util;

import java.util.ArrayList;

/**
 * Declares ArrayList<PricePoint2> as its generic argument and has no other members.
 */
class PricePointListType extends e5.a_2<ArrayList<PricePoint2>> {
    public PricePointListType() {
    }
}

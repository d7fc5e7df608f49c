package at.solmerel.pricedex.util;

import java.util.ArrayList;

/**
 * Named subclass, so ArrayList<Object> is kept in its generic superclass signature.
 */
class ObjectListTypeToken extends e5.a_2<ArrayList<Object>> {
    public ObjectListTypeToken() {}
}

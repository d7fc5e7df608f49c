/*
 * Function that returns a new empty ArrayList for any argument; the argument is ignored.
 */
package at.solmerel.pricedex.util;

import java.util.ArrayList;
import java.util.function.Function;

public final class ArrayListFactory implements Function {
    @Override
    public Object apply(Object size) {
        return new ArrayList<>();
    }
}

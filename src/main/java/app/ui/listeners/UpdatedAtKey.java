/*
 * ToLongFunction that returns a CollectionCard's updatedAt as a long key; a null element throws
 * NullPointerException.
 */
package app.ui.listeners;

import at.solmerel.pricedex.util.CollectionCard;

import java.util.function.ToLongFunction;

public final class UpdatedAtKey implements ToLongFunction {
    @Override
    public final long applyAsLong(Object obj) {
        CollectionCard card = (CollectionCard) obj;
        return card.updatedAt;
    }
}

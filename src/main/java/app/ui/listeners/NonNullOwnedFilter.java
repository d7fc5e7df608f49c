/*
 * Predicate that accepts a CollectionCard when it is null or its updatedAt is zero or negative.
 */
package app.ui.listeners;

import at.solmerel.pricedex.util.CollectionCard;

import java.util.function.Predicate;

public final class NonNullOwnedFilter implements Predicate {
    @Override
    public final boolean test(Object obj) {
        CollectionCard card = (CollectionCard) obj;
        return card == null || card.updatedAt <= 0L;
    }
}

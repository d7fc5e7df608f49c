/*
 * Matches a CardBinder whose id equals the given id; any other object type fails the cast and
 * throws.
 */
package at.solmerel.pricedex.util;

import java.util.function.Predicate;

public final class ProductIdPredicate implements Predicate {
   public final String id;

   public ProductIdPredicate(String id) {
      this.id = id;
   }

   @Override
   public final boolean test(Object var) {
      return ((CardBinder) var).id.equals(this.id);
   }
}

package at.solmerel.pricedex.util;

import at.solmerel.pricedex.data.model.SearchCard;

import java.util.ArrayList;

/**
 * Its b field supplies the list Type used by RandomDiscoveryCache.
 */
class CardListTypeToken extends e5.a_2<ArrayList<SearchCard>> {
    public CardListTypeToken() {}
}

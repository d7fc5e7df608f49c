/*
 * Captures the ArrayList<SearchCard> generic type for Gson to serialise card lists.
 */
package at.solmerel.pricedex.util;

import at.solmerel.pricedex.data.model.SearchCard;

import java.util.ArrayList;

class CardListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<SearchCard>> {
    public CardListTypeToken() {}
}

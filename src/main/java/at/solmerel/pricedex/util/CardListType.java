/*
 * Gson type token that carries the generic type ArrayList of CardBinder.
 */
package at.solmerel.pricedex.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CardListType extends TypeToken<ArrayList<CardBinder>> {
   public CardListType() {
   }
}

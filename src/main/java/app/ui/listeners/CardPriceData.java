/*
 * Holds public mutable fields with no methods or logic of its own; their meaning comes only from
 * the code that fills them.
 */
package app.ui.listeners;

import at.solmerel.pricedex.util.CardIndex;
import at.solmerel.pricedex.util.CollectionStats;

import java.util.ArrayList;
import java.util.HashMap;

public final class CardPriceData {

    public CollectionStats provider;
    public HashMap cache;
    public CardIndex index;
    public ArrayList slots;
    public double total;
    public boolean dirty;
}

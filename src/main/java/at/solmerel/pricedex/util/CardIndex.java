package at.solmerel.pricedex.util;

/** The card index a CardPriceData carries; nothing reads it. */
public final class CardIndex {
}

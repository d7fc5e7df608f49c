package app.ui.listeners;

import at.solmerel.pricedex.util.LocalizedCard;

/**
 * One row of the variants dex. Kind 0 is a variant type (key = form, imageRes its icon), kind 1 a
 * species of that type (key = its scope, card the species' localized names).
 */
public final class VariantEvent {
    public final int kind;
    public final String key;
    public final String name;
    public final String subtitle;
    public final String priceText;
    public final int dexNumber;
    public final int imageRes;
    public final LocalizedCard card;

    public VariantEvent(int kind, String key, String name, String subtitle, String priceText, int dexNumber, int imageRes, LocalizedCard card) {
        this.kind = kind;
        this.key = key;
        this.name = name;
        this.subtitle = subtitle;
        this.priceText = priceText;
        this.dexNumber = dexNumber;
        this.imageRes = imageRes;
        this.card = card;
    }
}

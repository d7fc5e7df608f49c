package at.solmerel.pricedex.util;

import searchprefs.CardSearchPrefs;

/**
 * What CardmarketUrls needs to build a product or search link for one card: site and card
 * language, names, set, number, rarity, print flags, the chosen variant and the search filters.
 */
public final class PriceRequest {
    public String siteLanguage;
    public String cardLanguage;
    public String displayName;
    public String englishName;
    public String number;
    public String rarity;
    public String setId;
    public String setName;
    public String englishSetName;
    public String setCode;
    public Boolean hasFirstEdition;
    public Boolean hasReverseHolo;
    public String variant;
    public CardSearchPrefs filters;
}

package searchprefs;

/**
 * Cardmarket search filters as stored in the settings (PriceUtils.loadCardSearchPrefs).
 */
public final class CardSearchPrefs {
    public String language;
    public String minCondition;
    public String firstEdition;
    public String reverseHolo;
}

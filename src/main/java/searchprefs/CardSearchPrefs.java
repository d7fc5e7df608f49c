package searchprefs;

/**
 * The user's Cardmarket search filters (prefs cm_*): card language ("auto", "any" or a code),
 * minimum condition, first edition and reverse holo ("any" or a value).
 */
public final class CardSearchPrefs {
    public String language;
    public String minCondition;
    public String firstEdition;
    public String reverseHolo;
}

package at.solmerel.pricedex.util;

public final class KeyValueEntry {
    /** The key stored by this entry. */
    public String key;

    /** The value stored by this entry. */
    public String value;

    /**
     * Defaults to 0 until assigned, and nothing here checks its range.
     */
    public int order;
}

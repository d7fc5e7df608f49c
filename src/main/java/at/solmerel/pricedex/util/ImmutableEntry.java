package at.solmerel.pricedex.util;

public final class ImmutableEntry {
    /** The key stored by this entry. */
    public final String key;

    /** The value stored by this entry. */
    public final String value;

    public final int order;

    /**
     * The argument order differs from the fields: order comes first, then key, then value.
     */
    public ImmutableEntry(final int order, final String key, final String value) {
        this.key = key;
        this.value = value;
        this.order = order;
    }
}

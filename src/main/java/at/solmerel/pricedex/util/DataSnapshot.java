package at.solmerel.pricedex.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Immutable snapshot of a set of values together with the
 * {@link HeaderTranslator} it belongs to and two timestamps.
 */
public final class DataSnapshot {

    /** Unmodifiable copy of the values. */
    public final Set values;
    public final HeaderTranslator owner;
    public final long createdAt;
    public final long expiresAt;

    public DataSnapshot(HashSet values, HeaderTranslator owner, long createdAt, long expiresAt) {
        // Copying into a LinkedHashSet keeps the caller's iteration order, and later changes to
        // the caller's set do not reach this snapshot. A null set throws.
        this.values = Collections.unmodifiableSet(new LinkedHashSet(values));
        this.owner = owner;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
    }
}

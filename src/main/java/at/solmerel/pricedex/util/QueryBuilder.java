/*
 * Used two ways. Built from a base string, appendParam adds url-encoded name=value pairs, with '?'
 * before the first and '&' before the rest, and toString returns the URL. Built around a caller's
 * StringBuilder, onValue appends each int with ", " between them, and toString falls back to
 * Object's, so the caller reads its own builder. The first flag drives both separators.
 */
package at.solmerel.pricedex.util;

import listing.IntListener;
import listing.IntSource;

/**
 * Builds a URL with query parameters, or a comma-separated list of ints.
 */
public final class QueryBuilder implements IntListener {
    // 0: URL builder, 1: int list written to a caller's builder.
    public final int mode;
    public boolean first;
    public final StringBuilder builder;

    public QueryBuilder(String base) {
        mode = 0;
        first = true;
        builder = new StringBuilder(base);
    }

    @Override
    public void onValue(IntSource source, int value) {
        if (this.first) {
            this.first = false;
        } else {
            builder.append(", ");
        }
        builder.append(value);
    }

    public void appendParam(String name, String value) {
        // Both name and value go through urlEncode, so a space in a value becomes %20.
        builder.append(first ? '?' : '&')
                .append(CardmarketUrls.urlEncode(name))
                .append('=')
                .append(CardmarketUrls.urlEncode(value));
        first = false;
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0:
                return builder.toString();
            default:
                return super.toString();
        }
    }

    public QueryBuilder(StringBuilder builder) {
        mode = 1;
        this.builder = builder;
        first = true;
    }
}

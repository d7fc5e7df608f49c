/*
 * Carries one page of items together with its page index and page size.
 */
package at.solmerel.pricedex.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PagedItems {
    public final int pageIndex;
    public final int pageSize;
    public final List<Object> items;

    public PagedItems(ArrayList tagged, int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        // The result is a read-only view of the passed list, not a snapshot. Later changes to that
        // list still show through items.
        this.items = Collections.unmodifiableList(tagged);
    }
}

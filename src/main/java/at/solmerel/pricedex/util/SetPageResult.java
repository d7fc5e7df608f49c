/*
 * Groups a page of tagged items with the raw set and card lists behind it, so that all three can
 * be returned as one result.
 */
package at.solmerel.pricedex.util;

import java.util.ArrayList;

public final class SetPageResult {
    public final PagedItems page;
    public final ArrayList setItems;
    public final ArrayList cardItems;

    public SetPageResult(PagedItems page, ArrayList setItems, ArrayList cardItems) {
        this.page = page;
        this.setItems = setItems;
        this.cardItems = cardItems;
    }
}

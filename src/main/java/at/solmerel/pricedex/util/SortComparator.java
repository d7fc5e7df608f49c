/*
 * Compares objects by a mode fixed at construction. In mode 0, the showPosition flag decides first
 * and ignores descending; total is then compared with Double.compare and negated when descending.
 * Other modes pass descending into PriceUtils.compareCardNumbers and fall back to a
 * case-insensitive name comparison that is never reversed.
 */
package at.solmerel.pricedex.util;

import at.solmerel.pricedex.data.model.SearchCard;

import java.util.Comparator;


/**
 * Mode 0 orders {@link CollectionItem}s (pinned items first, then by value); any other mode
 * orders {@link SearchCard}s by card number, then by name.
 */
public final class SortComparator implements Comparator {

    public final int mode;
    public final boolean descending;

    public SortComparator(int mode, boolean descending) {
        this.mode = mode;
        this.descending = descending;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (mode) {
            case 0: {
                CollectionItem a = (CollectionItem) o1;
                CollectionItem b = (CollectionItem) o2;
                int cmp;
                if (a.showPosition != b.showPosition) {
                    cmp = a.showPosition ? -1 : 1;
                } else {
                    cmp = Double.compare(a.total, b.total);
                    if (descending) cmp = -cmp;
                }
                return cmp;
            }
            default: {
                SearchCard a = (SearchCard) o1;
                SearchCard b = (SearchCard) o2;
                int cmp = PriceUtils.compareCardNumbers(
                        a != null ? a.localId : null,
                        b != null ? b.localId : null,
                        descending);
                if (cmp == 0) {
                    // Null cards or null names compare as empty strings, so on a number tie they
                    // sort before any named card.
                    String aName = a != null && a.name != null ? a.name : "";
                    String bName = b != null && b.name != null ? b.name : "";
                    cmp = aName.compareToIgnoreCase(bName);
                }
                return cmp;
            }
        }
    }
}

/*
 * Compares two cards according to the browse screen's current sort mode, read on every call.
 */
package sorting;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.util.PriceUtils;

import java.util.Comparator;

/**
 * Orders BrowseCardsActivity's cards by its sort mode (kind 2): 1 number ascending, 2 number
 * descending, 3 name A–Z, 4 name Z–A (ties by number).
 */
public final class CardSortComparator implements Comparator<SearchCard> {
    public final BrowseCardsActivity activity;
    public final int kind;

    public CardSortComparator(BrowseCardsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final int compare(SearchCard a, SearchCard b) {
        int mode = activity.sortMode;
        if (mode == 1 || mode == 2) {
            // Modes 1 and 2 differ only in the descending flag.
            return PriceUtils.compareCardNumbers(a.localId, b.localId, mode == 2);
        }
        // A null name sorts as an empty string, so it comes before every other name in ascending
        // order.
        String an = a.name == null ? "" : a.name;
        String bn = b.name == null ? "" : b.name;
        int cmp = an.compareToIgnoreCase(bn);
        // Any mode other than 1, 2 or 4 falls through to ascending names. Only mode 4 reverses
        // them.
        if (mode == 4) cmp = -cmp;
        // Ties are always broken by ascending number, even in mode 4.
        return cmp != 0 ? cmp : PriceUtils.compareCardNumbers(a.localId, b.localId, false);
    }
}

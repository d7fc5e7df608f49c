/*
 * Each instance sorts one kind of value, and compare switches on that kind and casts both
 * arguments to the type it expects. A wrong kind for the values therefore throws
 * ClassCastException. Descending orders come from passing the right argument first, as in
 * Integer.compare(right.order, left.order). Most kinds break ties with a second key. Missing
 * strings are read as "" through text(), and missing numbers as 0.
 */
package camera;

import app.ui.listeners.StringPair;

import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.CardPriceData;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.ImmutableEntry;
import at.solmerel.pricedex.util.KeyValueEntry;
import at.solmerel.pricedex.util.PriceUtils;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

/**
 * The app's comparators in one class; the kind picks what is compared:
 * 2 price-cache entries, oldest first; 3 collection cards by name, then number;
 * 4 collection set stats and 5 set stats, most cards first; 6 counts, largest first;
 * 8 and 9 sets, newest release first; 11 files, most recently modified first;
 * 15 set filter labels by name; 16 collection cards, most recently updated first;
 * 17 sets of one series, oldest release first.
 */
public final class CardComparator implements Comparator {

    public final int kind;

    public CardComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 2: {
                CardPriceData left = (CardPriceData) ((Map.Entry) a).getValue();
                CardPriceData right = (CardPriceData) ((Map.Entry) b).getValue();
                // A missing price entry counts as updatedAt 0, so it sorts before any real
                // timestamp. For example, null and 500 sort null first.
                return Long.compare(left == null ? 0L : left.updatedAt, right == null ? 0L : right.updatedAt);
            }
            case 3: {
                CollectionCard left = (CollectionCard) a;
                CollectionCard right = (CollectionCard) b;
                int result = PriceUtils.compareCardNames(left, right, false);
                if (result != 0) return result;
                // Cards with equal names are then ordered by their set number (localId).
                return PriceUtils.compareSetNumbers(left == null ? null : left.localId, right == null ? null : right.localId);
            }
            case 4: {
                KeyValueEntry left = (KeyValueEntry) a;
                KeyValueEntry right = (KeyValueEntry) b;
                // With orders 12 and 5, compare(5, 12) is Integer.compare(12, 5) > 0, so 12 comes
                // first. Equal counts fall back to the label, ignoring case.
                int result = Integer.compare(right.order, left.order);
                if (result != 0) return result;
                return text(left.value).compareToIgnoreCase(text(right.value));
            }
            case 5: {
                ImmutableEntry left = (ImmutableEntry) a;
                ImmutableEntry right = (ImmutableEntry) b;
                int result = Integer.compare(right.order, left.order);
                if (result != 0) return result;
                return text(left.value).compareToIgnoreCase(text(right.value));
            }
            case 6: {
                Integer left = (Integer) ((Map.Entry) a).getValue();
                Integer right = (Integer) ((Map.Entry) b).getValue();
                // A null count compares as 0, so it lands after every positive count.
                return Integer.compare(right == null ? 0 : right, left == null ? 0 : left);
            }
            case 8:
            case 9: {
                SetListItem left = (SetListItem) a;
                SetListItem right = (SetListItem) b;
                // The dates are compared as plain text, newest first. "2023-05-01" sorts before
                // "2022-11-10", and a missing date ("") sorts last. Equal dates are then ordered
                // by id, ignoring case.
                int result = text(right == null ? null : right.releaseDate).compareTo(text(left == null ? null : left.releaseDate));
                if (result != 0) return result;
                return text(left == null ? null : left.id).compareToIgnoreCase(text(right == null ? null : right.id));
            }
            case 11:
                // Arguments swapped, so the larger lastModified (the newer file) comes first.
                return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
            case 15:
                return text(((StringPair) a).second).compareToIgnoreCase(text(((StringPair) b).second));
            case 16: {
                CollectionCard left = (CollectionCard) a;
                CollectionCard right = (CollectionCard) b;
                // Larger updatedAt first, so recent edits lead.
                return Long.compare(right.updatedAt, left.updatedAt);
            }
            // Covers kind 17 and any kind not listed above. The release dates become ints via
            // parseDateToInt and are compared ascending.
            default: {
                SetListItem left = (SetListItem) a;
                SetListItem right = (SetListItem) b;
                return Integer.compare(PriceUtils.parseDateToInt(left.releaseDate), PriceUtils.parseDateToInt(right.releaseDate));
            }
        }
    }

    /**
     * Turns null into "" so that compareTo never sees null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}

package at.solmerel.pricedex.util;

import app.ui.listeners.CollectionEntryDraft;

import java.util.Comparator;

/**
 * Sorts card lists by a sort value (the payload); the kind picks the element type: 0 collection
 * cards, 1 set-checklist rows. Sort values: 0 name A–Z, 1 name Z–A, 2 oldest added first, 3 newest
 * added first, 4 number ascending, 5 number descending, 6 most copies first, 7 fewest copies first.
 * The checklist rows use 1 number ascending, 2 number descending, 3 name A–Z, 4 name Z–A.
 */
public final class CardSortComparator implements Comparator {
    public final int sortMode;
    public final int kind;

    public CardSortComparator(int sortMode, int kind) {
        this.sortMode = sortMode;
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 1: {
                CollectionEntryDraft a = (CollectionEntryDraft) first;
                CollectionEntryDraft b = (CollectionEntryDraft) second;
                int result;
                switch (this.sortMode) {
                    case 2:
                        result = PriceUtils.compareCardNumbers(a.localId, b.localId, true);
                        break;
                    case 3:
                        result = compareNames(a.name, a.cardId, b.name, b.cardId, false);
                        break;
                    case 4:
                        result = compareNames(a.name, a.cardId, b.name, b.cardId, true);
                        break;
                    default:
                        result = PriceUtils.compareCardNumbers(a.localId, b.localId, false);
                        break;
                }
                return result != 0 ? result : compareNames(a.name, a.cardId, b.name, b.cardId, false);
            }
            default: {
                CollectionCard a = (CollectionCard) first;
                CollectionCard b = (CollectionCard) second;
                int result;
                switch (this.sortMode) {
                    case 0:
                        result = PriceUtils.compareCardNames(a, b, false);
                        break;
                    case 1:
                        result = PriceUtils.compareCardNames(a, b, true);
                        break;
                    case 2:
                        result = Long.compare(a.updatedAt, b.updatedAt);
                        break;
                    case 4:
                        result = PriceUtils.compareCardNumbers(a.localId, b.localId, false);
                        break;
                    case 5:
                        result = PriceUtils.compareCardNumbers(a.localId, b.localId, true);
                        break;
                    case 6:
                        result = Integer.compare(b.ownedCount, a.ownedCount);
                        break;
                    case 7:
                        result = Integer.compare(a.ownedCount, b.ownedCount);
                        break;
                    default:
                        result = Long.compare(b.updatedAt, a.updatedAt);
                        break;
                }
                return result != 0 ? result : PriceUtils.compareCardNames(a, b, false);
            }
        }
    }

    private static int compareNames(String aName, String aId, String bName, String bId, boolean descending) {
        String left = AppUtils.firstNonEmpty(aName, aId);
        String right = AppUtils.firstNonEmpty(bName, bId);
        int result = (left == null ? "" : left).compareToIgnoreCase(right == null ? "" : right);
        return descending ? -result : result;
    }
}

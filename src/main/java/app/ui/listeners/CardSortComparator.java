/*
 * Orders search cards first by the count stored for each card id, highest first. Ties are broken
 * by the release date of the card's set, read from the activity's releaseDates map, in the
 * direction set by the activity's selectedChip. Cards whose set date cannot be found go to the end
 * in either direction.
 */
package app.ui.listeners;

import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.ui.PickPrintActivity;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Comparator used by {@code PickPrintActivity}.
 *
 * <p>Primary ordering is the per-card count descending. Ties fall back to the
 * selected set-release-date sort. Missing release dates sort last.</p>
 */
public final class CardSortComparator implements Comparator {
    public final PickPrintActivity activity;
    public final HashMap countsById;

    public CardSortComparator(PickPrintActivity activity, HashMap countsById) {
        this.activity = activity;
        this.countsById = countsById;
    }

    @Override
    public final int compare(Object first, Object second) {
        SearchCard card1 = (SearchCard) first;
        SearchCard card2 = (SearchCard) second;
        PickPrintActivity owner = this.activity;
        HashMap dates = owner.releaseDates;

        // Ids absent from countsById count as 0, so a card with count 2 precedes one with no
        // entry.
        int ownedCount1 = (Integer) countsById.getOrDefault(card1.id, 0);
        int ownedCount2 = (Integer) countsById.getOrDefault(card2.id, 0);
        if (ownedCount1 != ownedCount2) {
            return Integer.compare(ownedCount2, ownedCount1);
        }

        // Prefers the set id on the card and otherwise derives one from the card id.
        String setId1 = card1.set != null && !TextUtils.isEmpty(card1.set.id)
                ? card1.set.id
                : PickPrintActivity.setIdFromCardId(card1.id);
        String setId2 = card2.set != null && !TextUtils.isEmpty(card2.set.id)
                ? card2.set.id
                : PickPrintActivity.setIdFromCardId(card2.id);

        // Long.MIN_VALUE marks an unknown date, both for a null set id and for a set missing from
        // releaseDates.
        long date1 = setId1 == null ? Long.MIN_VALUE : (long) dates.getOrDefault(setId1, Long.MIN_VALUE);
        long date2 = setId2 == null ? Long.MIN_VALUE : (long) dates.getOrDefault(setId2, Long.MIN_VALUE);

        boolean missing1 = date1 == Long.MIN_VALUE;
        boolean missing2 = date2 == Long.MIN_VALUE;
        if (missing1 && missing2) {
            return 0;
        }
        if (missing1) {
            return 1;
        }
        if (missing2) {
            return -1;
        }
        // selectedChip 0 sorts newest first: dates 100 and 200 give Long.compare(200, 100) > 0,
        // placing the 200 card ahead; any other value sorts oldest first.
        return owner.selectedChip == 0
                ? Long.compare(date2, date1)
                : Long.compare(date1, date2);
    }
}

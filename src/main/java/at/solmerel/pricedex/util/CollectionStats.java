/*
 * Aggregates a list of collection cards into counts: favorites, bookmarks, owned cards and copies,
 * per-set card counts, and copies per language, condition and month. fromCards first builds a
 * fixed window of month buckets, then walks each card. It counts the card's listed physical copies
 * and puts any owned count beyond them into card-level buckets. The results are sorted and copied
 * into the instance's final maps and list. formatMonth produces the keys that link bucket creation
 * in fromCards to the lookups in addToMonth.
 */
package at.solmerel.pricedex.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Snapshot of collection usage, built from the current collection cards.
 */
public final class CollectionStats {
    /**
     * Uses the device's default time zone, so a timestamp near a month boundary can fall in
     * different months on different devices; the key is a four-digit year, a dash and a two-digit
     * month, with January as 01.
     */
    public static String formatMonth(long millis) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.ROOT);
        cal.setTimeInMillis(millis);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        return String.format(Locale.ROOT, "%04d-%02d", year, month);
    }

    /**
     * Per-set entries holding card count, set id and display name, ordered by
     * camera.CardComparator mode 5.
     */
    public final ArrayList<ImmutableEntry> setStats;
    public final LinkedHashMap<String, Integer> countsByMonth;
    public final LinkedHashMap<String, Integer> countsByLanguage;
    public final LinkedHashMap<String, Integer> countsByCondition;

    public int favoriteCount;
    public int bookmarkedCount;
    /**
     * ownedCardCount counts cards whose ownedCount is above zero; ownedCopyCount sums those owned
     * counts.
     */
    public int ownedCardCount;
    public int ownedCopyCount;

    public CollectionStats() {
        setStats = new ArrayList<>();
        countsByMonth = new LinkedHashMap<>();
        countsByLanguage = new LinkedHashMap<>();
        countsByCondition = new LinkedHashMap<>();
    }

    public static void addToCount(LinkedHashMap<String, Integer> map, String key, int delta) {
        Integer current = map.get(key);
        map.put(key, (current == null ? 0 : current) + delta);
    }

    /**
     * Adds only to months already present as keys, so timestamps outside the window built by
     * fromCards, or zero or negative ones, are dropped rather than creating new buckets.
     */
    public static void addToMonth(LinkedHashMap<String, Integer> months, long millis, int qty) {
        if (millis <= 0L) return;
        String key = formatMonth(millis);
        Integer current = months.get(key);
        if (current == null) return;
        months.put(key, current + qty);
    }

    /**
     * Builds stats from cards.
     *
     * @param cards      cards to aggregate
     * @param nowMillis  current time (used for filling out “last N months” buckets)
     * @param numMonths  number of month buckets to keep (inclusive)
     */
    public static CollectionStats fromCards(ArrayList<CollectionCard> cards, long nowMillis, int numMonths) {
        CollectionStats out = new CollectionStats();

        // We want stable order for the breakdown maps.
        LinkedHashMap<String, int[]> setAgg = new LinkedHashMap<>();
        LinkedHashMap<String, String> setNames = new LinkedHashMap<>();
        LinkedHashMap<String, Integer> langs = new LinkedHashMap<>();
        LinkedHashMap<String, Integer> conds = new LinkedHashMap<>();

        // Month buckets (inclusive) ending with the month containing nowMillis.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.ROOT);
        cal.setTimeInMillis(nowMillis);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Setting day 1 before the month steps keeps every step on the first of a month; with
        // numMonths 3 the keys are the two previous months and the current one, oldest first.
        cal.add(Calendar.MONTH, -(numMonths - 1));
        ArrayList<String> monthKeys = new ArrayList<>();
        for (int i = 0; i < numMonths; i++) {
            monthKeys.add(formatMonth(cal.getTimeInMillis()));
            cal.add(Calendar.MONTH, 1);
        }
        for (String mk : monthKeys) out.countsByMonth.put(mk, 0);

        for (CollectionCard card : cards) {
            if (card == null) continue;

            if (card.favorite) out.favoriteCount++;
            if (card.bookmarked) out.bookmarkedCount++;

            int counts = card.ownedCount;
            if (counts > 0) out.ownedCardCount++;
            // Cards with no owned copies still count toward favorites and bookmarks above, but add
            // nothing to any breakdown.
            if (counts <= 0) continue;
            out.ownedCopyCount += counts;

            // Set breakdown (cards + copies)
            String setName = AppUtils.trimToNull(card.setId);
            if (setName != null) {
                // agg[0] counts the owned cards in the set and agg[1] their owned copies.
                int[] agg = setAgg.get(setName);
                if (agg == null) {
                    agg = new int[]{0, 0};
                    setAgg.put(setName, agg);
                }
                agg[0] += 1;
                agg[1] += card.ownedCount;

                String pretty = AppUtils.trimToNull(card.setName);
                // A later card with a non-blank set name overwrites an earlier name for the same
                // set.
                if (pretty != null) setNames.put(setName, pretty);
            }

            // Iterate physical copies if present
            int countedCopies = 0;
            if (card.ownedCopies != null) {
                for (CardCopy copy : card.ownedCopies) {
                    if (copy == null) continue;
                    // A copy quantity of zero or less still counts as one copy.
                    int qty = Math.max(1, copy.quantity);
                    countedCopies += qty;

                    String lang = AppUtils.normalizeLanguageLower(copy.language);
                    // A copy's language falls back to the card's language when it normalizes to
                    // empty.
                    if (lang.isEmpty()) lang = AppUtils.normalizeLanguageLower(card.lang);
                    addToCount(langs, lang, qty);

                    String cond = AppUtils.trimToNull(copy.condition);
                    if (cond == null) cond = "";
                    addToCount(conds, cond.toLowerCase(Locale.ROOT), qty);

                    // Copies without an added time are dated by the card's update time.
                    long ts = copy.addedAt > 0 ? copy.addedAt : card.updatedAt;
                    addToMonth(out.countsByMonth, ts, qty);
                }
            }

            // If ownedCount > copies list, count the remainder into the card-level bucket.
            int remainder = card.ownedCount - countedCopies;
            if (remainder > 0) {
                String lang = AppUtils.normalizeLanguageLower(card.lang);
                addToCount(langs, lang, remainder);
                addToCount(conds, "", remainder);
                addToMonth(out.countsByMonth, card.updatedAt, remainder);
            }
        }

        for (Map.Entry<String, int[]> e : setAgg.entrySet()) {
            String setId = e.getKey();
            // Sets that never had a name fall back to their id as display name.
            String name = setNames.containsKey(setId) ? setNames.get(setId) : setId;
            int cardsCount = e.getValue()[0];
            int copies = e.getValue()[1];
            out.setStats.add(new ImmutableEntry(cardsCount, setId, name));
        }
        Collections.sort(out.setStats, new camera.CardComparator(5));

        LinkedHashMap<String, Integer> langsSorted = sortByCountDesc(langs);
        LinkedHashMap<String, Integer> condsSorted = sortByCountDesc(conds);
        out.countsByLanguage.putAll(langsSorted);
        out.countsByCondition.putAll(condsSorted);

        return out;
    }

    /**
     * Copies the entries into a new LinkedHashMap in the order produced by sorting with
     * camera.CardComparator mode 6; the input map is left unchanged.
     */
    public static LinkedHashMap<String, Integer> sortByCountDesc(LinkedHashMap<String, Integer> map) {
        ArrayList<Map.Entry<String, Integer>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new camera.CardComparator(6));
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : list) out.put(e.getKey(), e.getValue());
        return out;
    }
}

/*
 * Keeps each profile's card collection as a JSON map keyed by card id in shared preferences, with
 * one decoded map cached in static fields for the last profile loaded or saved. Reads go through
 * loadMap, which either serves that cache or parses the stored JSON and normalizes every entry;
 * public readers hand out deep copies. The mutating methods hold the class monitor while they
 * work. Each one copies the map, changes one or more entries (merging metadata, toggling favorite
 * or bookmark under a 250 limit for non-premium users, or adjusting owned copies through
 * adjustOwned), and runs pruneEntry on every changed entry. It then calls saveCollection, which
 * writes the JSON, a last-write time and a pending-push flag, and replaces the cache. mergeRemote
 * folds a cloud export into binder storage and the local map, and reset empties the cache.
 */
package at.solmerel.pricedex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.dispatch.ActionType;
import at.solmerel.pricedex.data.api.PricedexThreadFactory;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.data.model.SetBrief;
import listeners.CollectionListener;
import camera.CardComparator;
import sync.SyncCounts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;

/** Per-profile card collection stored as JSON in shared preferences, with an in-memory cache. */
public abstract class CollectionStore {
    /**
     * Per-profile preference keys are one of these prefixes followed by sanitizeProfile of the
     * profile id, so " Ash K " and "ash k" both end in "ash_k" and share stored data.
     */
    private static final String KEY_CARDS_PREFIX = "collection_cards_";
    private static final String KEY_CLOUD_BASE_PREFIX = "collection_cloud_base_";
    private static final String KEY_PENDING_PUSH_PREFIX = "collection_pending_cloud_push_";
    private static final String KEY_LAST_WRITE_PREFIX = "collection_last_local_write_";
    /**
     * Id of the synthetic copy that ownedCopiesWithLegacy builds for owned quantity not backed by
     * any stored CardCopy; updateOwnedCopy refuses it because no stored copy carries it.
     */
    private static final String LEGACY_COPY_ID = "legacy_unknown";

    public static final Object NO_LOCK = null;
    /**
     * Together with cachedCollection this forms a single-slot cache: loadMap serves the cached map
     * only when the requested raw profile id equals this one under Objects.equals, so a null id
     * matches a null id.
     */
    public static String currentProfile;
    /**
     * The map loadMap returns is this object itself, not a copy, so it must only be replaced,
     * never edited in place, outside saveCollection and loadMap.
     */
    public static LinkedHashMap<String, CollectionCard> cachedCollection;
    /**
     * Created lazily in notifyListener while holding lock, then reused for every later
     * notification.
     */
    public static Handler mainHandler;
    public static final JsonFileCache syncBase = new JsonFileCache("sync_base", false);
    public static final Gson gson;
    /**
     * Generic type handed to Gson in loadMap so the stored JSON decodes into the ordered card map.
     */
    public static final Type mapType;
    /**
     * Guards the lazy creation of mainHandler; waitForLock also acquires it.
     */
    public static final Object lock;

    static {
        new JsonFileCache("backup_snapshots", false);
        gson = new Gson();
        mapType = new LinkedMapTypeToken().getType();
        new BackupSnapshotTypeToken();
        new SyncBaseTypeToken();
        Executors.newSingleThreadScheduledExecutor(new PricedexThreadFactory(3));
        lock = new Object();
    }

    /**
     * Returns a deep copy, so callers can edit it without touching the cache; the mutators depend
     * on this, editing the copy and passing it to saveCollection.
     */
    public static synchronized LinkedHashMap<String, CollectionCard> loadCollection(Context context, String profileId) {
        return copyMap(loadMap(context, profileId));
    }

    /**
     * A blank id returns null without touching storage; a found card is returned as a copy.
     */
    public static synchronized CollectionCard findCard(Context context, String profileId, String cardId) {
        if (isBlank(cardId)) {
            return null;
        }
        CollectionCard card = loadMap(context, profileId).get(cardId);
        return card == null ? null : card.copy();
    }

    /**
     * Each card is copied again on top of the loadCollection copy, null values are skipped, and
     * the result is sorted with CardComparator.
     */
    public static ArrayList<CollectionCard> listAll(Context context, String profileId) {
        LinkedHashMap<String, CollectionCard> collection = loadCollection(context, profileId);
        ArrayList<CollectionCard> result = new ArrayList<>();
        for (CollectionCard card : collection.values()) {
            if (card != null) {
                result.add(card.copy());
            }
        }
        result.sort(new CardComparator(3));
        return result;
    }

    /**
     * The set match ignores case, and a null card setId is treated as "", so it never matches the
     * nonblank setId checked above.
     */
    public static List<CollectionCard> listBySet(Context activity, String profileId, String setId) {
        if (isBlank(setId)) {
            return Collections.emptyList();
        }

        LinkedHashMap<String, CollectionCard> collection = loadCollection(activity, profileId);
        ArrayList<CollectionCard> result = new ArrayList<>();
        for (CollectionCard card : collection.values()) {
            if (card == null) {
                continue;
            }
            String currentSetId = card.setId == null ? "" : card.setId;
            // Entries that are neither owned, favorite nor bookmarked are left out, which hides
            // zero-count rows that came from storage unpruned.
            if (setId.equalsIgnoreCase(currentSetId) && (card.ownedCount > 0 || card.favorite || card.bookmarked)) {
                result.add(card.copy());
            }
        }
        result.sort(new CardComparator(3));
        return result;
    }

    /**
     * A blank id or an unknown card gives 0, and a negative stored count also reads as 0.
     */
    public static synchronized int ownedTotal(Context context, String profileId, String cardId) {
        if (isBlank(cardId)) {
            return 0;
        }
        CollectionCard card = loadMap(context, profileId).get(cardId);
        return card == null ? 0 : Math.max(0, card.ownedCount);
    }

    public static synchronized boolean isFavorite(Context context, String profileId, String cardId) {
        if (isBlank(cardId)) {
            return false;
        }
        CollectionCard card = loadMap(context, profileId).get(cardId);
        return card != null && card.favorite;
    }

    public static synchronized boolean isBookmarked(Context context, String profileId, String cardId) {
        if (isBlank(cardId)) {
            return false;
        }
        CollectionCard card = loadMap(context, profileId).get(cardId);
        return card != null && card.bookmarked;
    }

    /**
     * Toggles the bookmark flag and returns its new value, so false means either turned off or
     * refused. The direction is decided after merging, and both the copy of a new card and
     * mergeFields carry a true cardData.bookmarked over. Passing a card whose bookmarked field is
     * true therefore turns the stored flag off.
     */
    public static synchronized boolean addBookmark(Context context, String profileId, CollectionCard cardData) {
        if (isBlank(cardData.cardId)) {
            return false;
        }
        LinkedHashMap<String, CollectionCard> map = loadCollection(context, profileId);
        CollectionCard entry = map.get(cardData.cardId);
        if (entry == null) {
            entry = cardData.copy();
        } else {
            mergeFields(entry, cardData);
        }
        int delta = entry.bookmarked ? -1 : 1;
        if (delta > 0) {
            // Premium users get Integer.MAX_VALUE, which skips the count entirely; a free user who
            // already has 250 bookmarks gets false, and nothing is saved.
            int limit = AppUtils.isPremium(context) ? Integer.MAX_VALUE : 250;
            if (limit != Integer.MAX_VALUE && countBookmarked(map) >= limit) {
                return false;
            }
        }
        entry.bookmarked = delta > 0;
        entry.updatedAt = System.currentTimeMillis();
        map.put(entry.cardId, entry);
        // Turning the last flag off on a card with no owned copies removes the card from the map
        // before saving.
        pruneEntry(map, entry.cardId);
        saveCollection(context, profileId, map);
        return entry.bookmarked;
    }

    /**
     * Mirrors addBookmark for the favorite flag, with its own 250 limit; mergeFields never changes
     * favorite on an existing entry, so the toggle works from the stored value.
     */
    public static synchronized boolean addFavorite(Context context, String profileId, CollectionCard cardData) {
        if (isBlank(cardData.cardId)) {
            return false;
        }
        LinkedHashMap<String, CollectionCard> map = loadCollection(context, profileId);
        CollectionCard entry = map.get(cardData.cardId);
        if (entry == null) {
            entry = cardData.copy();
        } else {
            mergeFields(entry, cardData);
        }
        int delta = entry.favorite ? -1 : 1;
        if (delta > 0) {
            int limit = AppUtils.isPremium(context) ? Integer.MAX_VALUE : 250;
            if (limit != Integer.MAX_VALUE && countFavorites(map) >= limit) {
                return false;
            }
        }
        entry.favorite = delta > 0;
        entry.updatedAt = System.currentTimeMillis();
        map.put(entry.cardId, entry);
        pruneEntry(map, entry.cardId);
        saveCollection(context, profileId, map);
        return entry.favorite;
    }

    /**
     * A positive deltaCount adds copies with the given attributes and a negative one removes them;
     * the method returns the new ownedCount. A blank id returns 0, and a zero delta returns the
     * current total without writing.
     */
    public static int addOwned(Context context, String profileId, CollectionCard cardData, int deltaCount, String language, String condition, String version) {
        if (isBlank(cardData.cardId)) {
            return 0;
        }
        if (deltaCount == 0) {
            return ownedTotal(context, profileId, cardData.cardId);
        }

        // The monitor is taken only after the early returns; ownedTotal takes the same monitor on
        // its own, which the calling thread can re-enter.
        synchronized (CollectionStore.class) {
            LinkedHashMap<String, CollectionCard> map = loadCollection(context, profileId);
            CollectionCard entry = map.get(cardData.cardId);
            if (entry == null) {
                entry = cardData.copy();
            } else {
                mergeFields(entry, cardData);
            }

            adjustOwned(entry, deltaCount, language, condition, version, System.currentTimeMillis());

            map.put(entry.cardId, entry);
            pruneEntry(map, entry.cardId);
            saveCollection(context, profileId, map);
            return entry.ownedCount;
        }
    }

    /**
     * Edits one tracked copy in place and shifts ownedCount by that copy's quantity change:
     * setting a copy from 2 to 5 adds 3, so an ownedCount of 4 becomes 7. A requested quantity of
     * 0 or less is stored as 1, so this method never removes a copy.
     */
    public static synchronized void updateOwnedCopy(Context context, String profileId, String cardId, String copyId, int quantity, String language, String condition, String version) {
        // For a blank id or the legacy id it only reads the current total and returns, leaving
        // storage unchanged.
        if (isBlank(cardId) || isBlank(copyId) || LEGACY_COPY_ID.equals(copyId)) {
            ownedTotal(context, profileId, cardId);
            return;
        }

        LinkedHashMap<String, CollectionCard> map = loadCollection(context, profileId);
        CollectionCard entry = map.get(cardId);
        if (entry == null) {
            return;
        }

        // Normalizing first drops null copies and floors quantities, so the search and the old
        // quantity below see clean values.
        normalize(entry);
        CardCopy copy = findCopy(copyId, entry.ownedCopies);
        if (copy == null) {
            return;
        }

        // The old quantity is floored at 1, the same way totals count it, so the delta matches
        // what totalQuantity would report.
        int oldQuantity = Math.max(1, copy.quantity);
        copy.quantity = Math.max(1, quantity);
        copy.language = AppUtils.normalizeLanguage(language);
        copy.condition = AppUtils.normalizeAbbreviation(condition);
        copy.version = AppUtils.normalizeCondition(version);
        int delta = copy.quantity - oldQuantity;
        entry.ownedCount = Math.max(0, entry.ownedCount + delta);
        entry.updatedAt = System.currentTimeMillis();
        map.put(entry.cardId, entry);
        pruneEntry(map, entry.cardId);
        saveCollection(context, profileId, map);
    }

    /**
     * Applies one action to every selected card and returns the changed ids, their count and how
     * many favorite or bookmark turn-ons the limit refused. Storage is written once at the end,
     * and only when at least one card changed.
     */
    public static synchronized PagedItems applyBulkAction(Context context, String profileId, ArrayList<CollectionCard> selectedCards, int actionType, int quantity) {
        int delta = Math.max(1, quantity);
        LinkedHashMap<String, CollectionCard> map = loadCollection(context, profileId);
        ArrayList<String> updatedIds = new ArrayList<>();
        // The counts are taken once and then kept current inside the loop, so the limit holds
        // across the whole batch: a free user with 248 favorites who selects 5 unfavorited cards
        // gets 2 added and 3 skipped.
        int favoriteLimit = AppUtils.isPremium(context) ? Integer.MAX_VALUE : 250;
        int bookmarkLimit = AppUtils.isPremium(context) ? Integer.MAX_VALUE : 250;
        int skipped = 0;
        int favoriteCount = countFavorites(map);
        int bookmarkCount = countBookmarked(map);
        long now = System.currentTimeMillis();

        for (CollectionCard selected : selectedCards) {
            if (selected == null || isBlank(selected.cardId)) {
                continue;
            }

            // A new card starts with no copies and no flags, so only the chosen action applies to
            // it; an existing card receives metadata only, and unlike mergeFields this never
            // touches the bookmark flag.
            CollectionCard entry = map.get(selected.cardId);
            if (entry == null) {
                entry = selected.copy();
                entry.ownedCount = 0;
                entry.ownedCopies = new ArrayList<>();
                entry.favorite = false;
                entry.bookmarked = false;
            } else {
                mergeMetadata(entry, selected);
            }

            // 0/1 add or remove copies, 2/3 favorite on/off, 4/5 bookmark on/off.
            boolean changed = false;
            switch (ActionType.ordinal(actionType)) {
                case 0:
                    adjustOwned(entry, delta, null, null, null, now);
                    changed = true;
                    break;
                case 1:
                    if (entry.ownedCount > 0) {
                        // Removal is capped at the owned count, so removing 5 from a card owning 3
                        // removes 3 and leaves an entry that pruneEntry may drop.
                        adjustOwned(entry, -Math.min(delta, entry.ownedCount), null, null, null, now);
                        changed = true;
                    }
                    break;
                case 2:
                    if (!entry.favorite) {
                        if (favoriteCount >= favoriteLimit) {
                            skipped++;
                        } else {
                            entry.favorite = true;
                            favoriteCount++;
                            changed = true;
                        }
                    }
                    break;
                case 3:
                    if (entry.favorite) {
                        entry.favorite = false;
                        favoriteCount--;
                        changed = true;
                    }
                    break;
                case 4:
                    if (!entry.bookmarked) {
                        if (bookmarkCount >= bookmarkLimit) {
                            skipped++;
                        } else {
                            entry.bookmarked = true;
                            bookmarkCount++;
                            changed = true;
                        }
                    }
                    break;
                case 5:
                    if (entry.bookmarked) {
                        entry.bookmarked = false;
                        bookmarkCount--;
                        changed = true;
                    }
                    break;
                // Any other ordinal marks the card changed without editing it, so it is still
                // re-stamped, pruned, reported and saved.
                default:
                    changed = true;
                    break;
            }

            if (!changed) {
                continue;
            }

            entry.updatedAt = now;
            map.put(entry.cardId, entry);
            pruneEntry(map, entry.cardId);
            updatedIds.add(entry.cardId);
        }

        if (!updatedIds.isEmpty()) {
            saveCollection(context, profileId, map);
        }
        return new PagedItems(updatedIds, updatedIds.size(), skipped);
    }

    /**
     * Returns -1 when the JSON is empty, fails to parse, or has neither cards nor binders;
     * otherwise it returns the binder changes plus the number of card entries that changed.
     */
    public static int mergeRemote(Context context, String profileId, String remoteJson) {
        if (TextUtils.isEmpty(remoteJson)) {
            return -1;
        }

        CollectionExport remoteExport;
        try {
            remoteExport = (CollectionExport) gson.fromJson(remoteJson, TypeToken.get(CollectionExport.class));
        } catch (RuntimeException e) {
            return -1;
        }
        if (remoteExport == null || (remoteExport.cards == null && remoteExport.binders == null)) {
            return -1;
        }

        int binderChanges;
        // Binders are merged under BinderStorage's monitor, which is released before the card
        // monitor is taken, so this method never holds both at once.
        synchronized (BinderStorage.class) {
            SyncCounts binderCounts = BinderStorage.prepareCardFetch(context, profileId, remoteExport.binders, false);
            binderChanges = binderCounts.first + binderCounts.second;
        }

        List<CollectionCard> cloudCards = remoteExport.cards;
        if (cloudCards == null || cloudCards.isEmpty()) {
            return binderChanges;
        }

        synchronized (CollectionStore.class) {
            // current is the cached map itself, so the merge is done on a copy and then compared
            // against the untouched original.
            LinkedHashMap<String, CollectionCard> current = loadMap(context, profileId);
            LinkedHashMap<String, CollectionCard> merged = copyMap(current);

            for (CollectionCard remote : cloudCards) {
                if (remote == null || isBlank(remote.cardId)) {
                    continue;
                }
                CollectionCard local = merged.get(remote.cardId);
                // local is null for cards that exist only in the cloud; the merged entry's id is
                // forced to the remote key so the map key and the entry id agree.
                CollectionCard mergedCard = PriceUtils.mergeCollectionEntries(local, remote);
                mergedCard.cardId = remote.cardId;
                merged.put(remote.cardId, mergedCard);
                pruneEntry(merged, remote.cardId);
            }

            int changedCount = PriceUtils.countChangedEntries(current, merged);
            if (changedCount > 0) {
                long now = System.currentTimeMillis();
                // Only entries whose owned count or flags differ from the local version get a new
                // updatedAt; entries that differ only in other fields keep their timestamps.
                for (Map.Entry<String, CollectionCard> entry : merged.entrySet()) {
                    CollectionCard localEntry = current.get(entry.getKey());
                    CollectionCard mergedEntry = entry.getValue();
                    if (localEntry == null || localEntry.ownedCount != mergedEntry.ownedCount || localEntry.favorite != mergedEntry.favorite || localEntry.bookmarked != mergedEntry.bookmarked) {
                        mergedEntry.updatedAt = now;
                    }
                }
                saveCollection(context, profileId, merged);
            }
            return changedCount + binderChanges;
        }
    }

    /**
     * The JSON, the last-write time and the pending-push flag go into one editor and are written
     * together by apply(), which returns before the disk write. The cache is then replaced with a
     * copy under the class monitor, so later edits to the caller's map never reach it.
     */
    public static void saveCollection(Context context, String profileId, LinkedHashMap<String, CollectionCard> collection) {
        long now = Long.valueOf(System.currentTimeMillis()).longValue();
        if (now <= 0L) {
            now = System.currentTimeMillis();
        }
        SharedPreferences.Editor editor = prefs(context).edit()
                .putString(cardsKey(profileId), gson.toJson(collection))
                .putLong(lastWriteKey(profileId), Long.valueOf(now).longValue());

        editor.putBoolean(pendingPushKey(profileId), true);

        editor.apply();
        synchronized (CollectionStore.class) {
            cachedCollection = copyMap(collection);
            currentProfile = profileId;
        }

        if (context.getApplicationContext() != null) {
            context.getApplicationContext();
        }
    }

    /**
     * Each non-null copy counts at least 1, matching the floor normalize applies; a null list
     * totals 0.
     */
    public static int totalQuantity(List<CardCopy> copies) {
        if (copies == null) {
            return 0;
        }
        int total = 0;
        for (CardCopy copy : copies) {
            if (copy == null) {
                continue;
            }
            total += Math.max(1, copy.quantity);
        }
        return total;
    }

    /**
     * Builds what desired owns beyond base and places it onto baseline, or onto a cleared copy of
     * desired. It returns null when desired does not own more in total than base. Example: base
     * has copy A×2, desired has A×3 and B×1, so the totals are 2 and 4; the result gains A×1 and
     * B×1 and an ownedCount 2 higher. Copies whose quantity fell are ignored, not subtracted.
     */
    public static CollectionCard computeOwnedDelta(CollectionCard baseline, CollectionCard desired, CollectionCard base) {
        int addedQuantity = desired.ownedCount - (base == null ? 0 : base.ownedCount);
        if (addedQuantity <= 0) {
            return null;
        }

        // With no baseline, desired supplies only metadata; its counts, copies and flags are
        // cleared before the additions go in.
        CollectionCard delta = baseline == null ? desired.copy() : baseline.copy();
        if (baseline == null) {
            delta.ownedCount = 0;
            delta.ownedCopies = new ArrayList<>();
            delta.favorite = false;
            delta.bookmarked = false;
        }
        if (delta.ownedCopies == null) {
            delta.ownedCopies = new ArrayList<>();
        }

        for (CardCopy copy : copyOwnedCopies(desired.ownedCopies)) {
            ArrayList<CardCopy> oldCopies = base == null ? null : base.ownedCopies;
            CardCopy baseCopy = findCopy(copy.id, oldCopies);
            // A copy absent from base counts as 0 old quantity, while a present one counts at
            // least 1, the same as other totals.
            int oldQuantity = baseCopy == null ? 0 : Math.max(1, baseCopy.quantity);
            int addedCopyQuantity = copy.quantity - oldQuantity;
            if (addedCopyQuantity <= 0) {
                continue;
            }

            CardCopy target = findCopy(copy.id, delta.ownedCopies);
            if (target == null) {
                copy.quantity = addedCopyQuantity;
                delta.ownedCopies.add(copy);
            } else {
                target.quantity = Math.max(1, target.quantity) + addedCopyQuantity;
            }
        }
        delta.ownedCount += addedQuantity;
        return delta;
    }

    @SuppressWarnings("unchecked")
    public static LinkedHashMap<String, CollectionCard> loadMap(Context context, String profileId) {
        if (cachedCollection != null && Objects.equals(profileId, currentProfile)) {
            return cachedCollection;
        }

        SharedPreferences prefs = prefs(context);
        String json = prefs.getString(cardsKey(profileId), null);
        LinkedHashMap<String, CollectionCard> parsed;
        if (AppUtils.isEmptyText(json)) {
            parsed = new LinkedHashMap<>();
        } else {
            try {
                parsed = (LinkedHashMap<String, CollectionCard>) gson.fromJson(json, mapType);
                if (parsed == null) {
                    parsed = new LinkedHashMap<>();
                } else {
                    for (CollectionCard value : parsed.values()) {
                        if (value != null) {
                            normalize(value);
                        }
                    }
                }
            } catch (RuntimeException e) {
                AppLog.logError("Failed to parse collection JSON", e);
                parsed = null;
            }
        }
        // When parsing fails, the backup and the cloud-base reset happen only if no backup exists
        // yet for this profile. The stored JSON is left in place until the next save overwrites
        // it, and meanwhile the profile reads as empty.
        if (parsed == null) {
            // Keep the unreadable payload once and force a fresh cloud push.
            String backupKey = "collection_unreadable_backup_" + profileId;
            if (!prefs.contains(backupKey)) {
                prefs.edit().putString(backupKey, json).apply();
                prefs(context).edit().putLong(cloudBaseKey(profileId), 0L).putBoolean(pendingPushKey(profileId), true).apply();
            }
            AppLog.logDebug("Collection data for profile could not be parsed; raw copy kept");
            parsed = new LinkedHashMap<>();
        }
        cachedCollection = parsed;
        currentProfile = profileId;
        return parsed;
    }

    /**
     * Removes null copies, floors each quantity at 1, gives blank copy ids a random UUID, and
     * raises ownedCount to at least the copies total before clamping it at 0. An ownedCount 1 with
     * copies of 2 and 1 becomes 3. An ownedCount 5 with copies totaling 3 stays 5, and the extra 2
     * is the untracked legacy quantity.
     */
    public static void normalize(CollectionCard entry) {
        if (entry.ownedCopies == null) {
            entry.ownedCopies = new ArrayList<>();
        }
        int copiesTotal = 0;
        Iterator<CardCopy> iterator = entry.ownedCopies.iterator();
        while (iterator.hasNext()) {
            CardCopy copy = iterator.next();
            if (copy == null) {
                iterator.remove();
                continue;
            }
            copy.quantity = Math.max(1, copy.quantity);
            if (isBlank(copy.id)) {
                copy.id = UUID.randomUUID().toString();
            }
            copiesTotal += copy.quantity;
        }
        if (copiesTotal > entry.ownedCount) {
            entry.ownedCount = copiesTotal;
        }
        if (entry.ownedCount < 0) {
            entry.ownedCount = 0;
        }
    }

    /**
     * A positive delta is merged into the first non-legacy copy whose normalized language,
     * condition and version all match; when none matches, a new copy stamped with timestamp is
     * added. A negative delta removes quantity as the comment below describes.
     */
    public static void adjustOwned(CollectionCard entry, int delta, String language, String condition, String version, long timestamp) {
        normalize(entry);
        int add = Math.max(0, delta);
        if (add > 0) {
            String cleanLanguage = AppUtils.normalizeLanguage(language);
            String cleanCondition = AppUtils.normalizeAbbreviation(condition);
            String cleanVersion = AppUtils.normalizeCondition(version);
            CardCopy target = null;
            for (CardCopy copy : entry.ownedCopies) {
                if (copy != null
                        && !copy.legacy
                        && Objects.equals(AppUtils.normalizeLanguage(copy.language), AppUtils.normalizeLanguage(cleanLanguage))
                        && Objects.equals(AppUtils.normalizeAbbreviation(copy.condition), AppUtils.normalizeAbbreviation(cleanCondition))
                        && Objects.equals(AppUtils.normalizeCondition(copy.version), AppUtils.normalizeCondition(cleanVersion))) {
                    target = copy;
                    break;
                }
            }

            if (target == null) {
                target = new CardCopy();
                target.id = UUID.randomUUID().toString();
                target.language = cleanLanguage;
                target.condition = cleanCondition;
                target.version = cleanVersion;
                target.quantity = add;
                target.addedAt = timestamp;
                entry.ownedCopies.add(target);
            } else {
                target.quantity = Math.max(1, target.quantity) + add;
            }
        }

        if (delta < 0) {
            // Untracked (legacy) quantity is removed first, then the newest copies.
            int remaining = -delta;
            // Example: ownedCount 5 with copies A (addedAt 10, qty 2) and B (addedAt 20, qty 1)
            // has legacy 2; a delta of -4 removes the 2 legacy units, then all of B, then 1 of A,
            // leaving A×1 and ownedCount 1.
            int legacyQuantity = Math.max(0, entry.ownedCount - totalQuantity(entry.ownedCopies));
            int legacyRemove = Math.min(remaining, legacyQuantity);
            remaining -= legacyRemove;

            while (remaining > 0 && !entry.ownedCopies.isEmpty()) {
                CardCopy newest = null;
                for (CardCopy copy : entry.ownedCopies) {
                    if (copy == null) {
                        continue;
                    }
                    // Using >= means that among copies with equal addedAt the later one in the
                    // list is taken first.
                    if (newest == null || copy.addedAt >= newest.addedAt) {
                        newest = copy;
                    }
                }
                if (newest == null) {
                    break;
                }
                int take = Math.min(remaining, Math.max(1, newest.quantity));
                newest.quantity = Math.max(1, newest.quantity) - take;
                remaining -= take;
                if (newest.quantity <= 0) {
                    entry.ownedCopies.remove(newest);
                }
            }
        }

        // ownedCount moves by the full delta and is clamped at 0; because legacy quantity is
        // removed first, the copies total still does not exceed ownedCount afterwards.
        entry.ownedCount = Math.max(0, entry.ownedCount + delta);
        entry.updatedAt = timestamp;
    }

    /** Waits until no other thread holds the handler lock. */
    public static void waitForLock() {
        synchronized (lock) {
            return;
        }
    }

    /**
     * Posts the result to the listener on the main looper through ListenerDispatch; a null
     * listener does nothing.
     */
    public static void notifyListener(CollectionListener listener, boolean result) {
        if (listener != null) {
            Handler handler;
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                handler = mainHandler;
            }
            handler.post(new ListenerDispatch(0, listener, result));
        }
    }

    /**
     * Returns copies of the tracked copies plus one synthetic legacy copy for any owned quantity
     * they do not cover, dated with the entry's updatedAt. For example, ownedCount 4 with copies
     * totaling 3 adds a legacy copy of quantity 1. Normalizing here acts on the copy from
     * findCard, not on stored data.
     */
    public static ArrayList<CardCopy> ownedCopiesWithLegacy(Context context, String profileId, String cardId) {
        CollectionCard entry = findCard(context, profileId, cardId);
        if (entry == null) {
            return new ArrayList<>();
        }
        normalize(entry);
        ArrayList<CardCopy> copies = copyOwnedCopies(entry.ownedCopies);
        int copyQuantity = totalQuantity(copies);
        int legacyQuantity = Math.max(0, entry.ownedCount - copyQuantity);
        if (legacyQuantity > 0) {
            CardCopy legacy = new CardCopy();
            legacy.id = LEGACY_COPY_ID;
            legacy.legacy = true;
            legacy.quantity = legacyQuantity;
            legacy.language = null;
            legacy.condition = null;
            legacy.version = null;
            legacy.addedAt = entry.updatedAt;
            copies.add(legacy);
        }
        return copies;
    }

    /**
     * Every mutator calls this after putting an entry: the entry is normalized in place, its
     * copies are cleared when nothing is owned, and it is dropped once it is neither owned,
     * favorite nor bookmarked.
     */
    public static void pruneEntry(LinkedHashMap<String, CollectionCard> map, String cardId) {
        CollectionCard entry = map.get(cardId);
        if (entry == null) {
            return;
        }
        normalize(entry);
        if (entry.ownedCount <= 0) {
            entry.ownedCopies.clear();
        }
        if (entry.ownedCount <= 0 && !entry.favorite && !entry.bookmarked) {
            map.remove(cardId);
        }
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Copies nonblank text fields onto target and can set the bookmark but never clear it;
     * favorite, counts and copies are left alone.
     */
    public static void mergeFields(CollectionCard target, CollectionCard source) {
        if (!isBlank(source.name)) {
            target.name = source.name;
        }
        if (!isBlank(source.localId)) {
            target.localId = source.localId;
        }
        if (!isBlank(source.image)) {
            target.image = source.image;
        }
        if (!isBlank(source.setId)) {
            target.setId = source.setId;
        }
        if (!isBlank(source.setName)) {
            target.setName = source.setName;
        }
        if (!isBlank(source.lang)) {
            target.lang = source.lang;
        }
        if (source.bookmarked) {
            target.bookmarked = true;
        }
    }

    /**
     * Same as mergeFields without the bookmark step, so bulk actions cannot change flags through
     * metadata.
     */
    public static void mergeMetadata(CollectionCard target, CollectionCard source) {
        if (!isBlank(source.name)) {
            target.name = source.name;
        }
        if (!isBlank(source.localId)) {
            target.localId = source.localId;
        }
        if (!isBlank(source.image)) {
            target.image = source.image;
        }
        if (!isBlank(source.setId)) {
            target.setId = source.setId;
        }
        if (!isBlank(source.setName)) {
            target.setName = source.setName;
        }
        if (!isBlank(source.lang)) {
            target.lang = source.lang;
        }
    }

    /**
     * Returns the first copy whose id matches exactly; a null id or null list gives null.
     */
    public static CardCopy findCopy(String copyId, ArrayList<CardCopy> copies) {
        if (copies == null || copyId == null) {
            return null;
        }
        for (CardCopy copy : copies) {
            if (copy != null && copyId.equals(copy.id)) {
                return copy;
            }
        }
        return null;
    }

    /**
     * Deep-copies the list, skipping nulls and flooring each clone's quantity at 1.
     */
    public static ArrayList<CardCopy> copyOwnedCopies(List<CardCopy> original) {
        ArrayList<CardCopy> copy = new ArrayList<>();
        if (original == null) {
            return copy;
        }
        for (CardCopy source : original) {
            if (source == null) {
                continue;
            }
            CardCopy clone = source.copy();
            clone.quantity = Math.max(1, clone.quantity);
            copy.add(clone);
        }
        return copy;
    }

    /**
     * Builds an entry with metadata only; counts, copies and flags keep CollectionCard's defaults,
     * and set fields stay unset when the card has no set.
     */
    public static CollectionCard fromCardDetail(CardDetail card, String languageCode) {
        CollectionCard entry = new CollectionCard();
        entry.cardId = card.id;
        entry.name = card.name;
        entry.localId = card.localId;
        entry.image = card.image;
        entry.lang = languageCode;
        SetBrief set = card.set;
        if (set != null) {
            entry.setId = set.id;
            entry.setName = set.name;
        }
        return entry;
    }

    /**
     * Null values are dropped, and each entry is copied so the result shares no CollectionCard
     * with the original.
     */
    public static LinkedHashMap<String, CollectionCard> copyMap(LinkedHashMap<String, CollectionCard> original) {
        LinkedHashMap<String, CollectionCard> copy = new LinkedHashMap<>(Math.max(16, original.size() * 2));
        for (Map.Entry<String, CollectionCard> entry : original.entrySet()) {
            if (entry.getValue() != null) {
                copy.put(entry.getKey(), entry.getValue().copy());
            }
        }
        return copy;
    }

    public static int countFavorites(LinkedHashMap<String, CollectionCard> map) {
        int count = 0;
        for (CollectionCard entry : map.values()) {
            if (entry != null && entry.favorite) {
                count++;
            }
        }
        return count;
    }

    public static int countBookmarked(LinkedHashMap<String, CollectionCard> map) {
        int count = 0;
        for (CollectionCard entry : map.values()) {
            if (entry != null && entry.bookmarked) {
                count++;
            }
        }
        return count;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE);
    }

    public static String cardsKey(String profileId) {
        return KEY_CARDS_PREFIX + sanitizeProfile(profileId);
    }

    public static String cloudBaseKey(String profileId) {
        return KEY_CLOUD_BASE_PREFIX + sanitizeProfile(profileId);
    }

    public static String pendingPushKey(String profileId) {
        return KEY_PENDING_PUSH_PREFIX + sanitizeProfile(profileId);
    }

    public static String lastWriteKey(String profileId) {
        return KEY_LAST_WRITE_PREFIX + sanitizeProfile(profileId);
    }

    /**
     * A null or blank id becomes "guest"; otherwise the id is trimmed and lower-cased, and each
     * character outside a-z, 0-9 and "._@-" becomes "_", so " Ash K " becomes "ash_k" and
     * different ids can map to the same key.
     */
    public static String sanitizeProfile(String profileId) {
        String normalized = profileId == null ? "" : profileId.trim().toLowerCase(Locale.ROOT);
        if (normalized.isEmpty()) {
            normalized = "guest";
        }
        return normalized.replaceAll("[^a-z0-9._@-]", "_");
    }


    /** Drops the in-memory collection, so the next read loads the current profile from storage. */
    public static synchronized void reset() {
        cachedCollection = null;
        currentProfile = null;
    }
}

package at.solmerel.pricedex.util;

import android.content.Context;

import androidx.core.util.Pair;

import com.google.gson.Gson;

import sync.MergeResult;
import sync.SyncCounts;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads, saves and updates the stored binder list as JSON, and backs up
 * unreadable content.
 */
public abstract class BinderStorage {

    public static final JsonFileCache store = new JsonFileCache("binders", true);
    public static final Gson gson = new Gson();
    public static final Type listType = new CardListType().getType();

    /**
     * Generate a storage key for a given binder ID.
     */
    public static String storageKey(String binderId) {
        // Example: binder "main" is stored under "binders_main".
        return "binders_" + binderId;
    }

    // === Read/Write ===

    public static synchronized List<CardBinder> loadBinders(Context context, String binderId) {
        return readBinders(context, binderId).items;
    }

    /**
     * Reports a load error when the file couldn't be read or its content couldn't be parsed.
     */
    public static synchronized Pair loadBinderState(Context context, String binderId) {
        BinderLoadResult result = readBinders(context, binderId);
        return new Pair(result.items, result.readFailed || result.unreadable);
    }

    public static synchronized boolean hasLoadError(Context context, String binderId) {
        BinderLoadResult result = readBinders(context, binderId);
        return result.readFailed || result.unreadable;
    }

    public static synchronized BinderLoadResult readBinders(Context context, String binderId) {
        JsonFileCache readResult = JsonFileCache.readFile(store.fileFor(context, storageKey(binderId)));
        // A read failure returns an empty list without touching backups or sync state.
        if (readResult.useFilesDir) {
            AppLog.logDebug("binder_read_failed");
            return new BinderLoadResult(new ArrayList<>(), true, false);
        }
        String json = readResult.name;
        // No stored content counts as a successful empty load.
        if (json == null) {
            return new BinderLoadResult(new ArrayList<>(), false, false);
        }
        ArrayList<CardBinder> items = new ArrayList<>();
        // An empty string also loads as an empty list. Null entries are dropped and each binder is
        // normalized.
        if (!AppUtils.isEmptyText(json)) {
            try {
                List<CardBinder> parsed = (List<CardBinder>) gson.fromJson(json, listType);
                if (parsed != null) {
                    for (CardBinder binder : parsed) {
                        if (binder != null) {
                            binder.normalize();
                            items.add(binder);
                        }
                    }
                }
            } catch (RuntimeException parseError) {
                // Any runtime parse failure marks the content unreadable.
                items = null;
            }
        }
        if (items != null) {
            return new BinderLoadResult(items, false, false);
        }

        String backupKey = "binders_unreadable_" + binderId;
        // Back up the unreadable content only if this exact content is not backed up yet.
        if (!json.equals(store.read(context, backupKey))) {
            try {
                store.write(context, backupKey, json);
            } catch (IOException backupError) {
                AppLog.logError("binder_corrupt_copy_failed", backupError);
                // When the backup can't be written, both flags are set, so callers see a read
                // failure as well.
                return new BinderLoadResult(new ArrayList<>(), true, true);
            }
            // Only a new backup resets the last-read time and marks the binder for push. Reloading
            // the same broken content changes nothing.
            AppLog.logDebug("binder_file_unreadable");
            SyncPrefs.prefs(context)
                    .edit()
                    .putLong(SyncPrefs.lastReadKey(binderId), 0L)
                    .putBoolean(SyncPrefs.pendingPushKey(binderId), true)
                    .apply();
        }
        // Unreadable content yields an empty list, so callers that check the flags won't save over
        // it.
        return new BinderLoadResult(new ArrayList<>(), false, true);
    }

    public static boolean saveBinders(Context context, String binderId, ArrayList<CardBinder> items) {
        try {
            store.write(context, storageKey(binderId), gson.toJson(items, listType));
        } catch (IOException error) {
            AppLog.logError("binder_write_failed", error);
            return false;
        }

        // Sync state changes only after a successful write: it records the write time and sets a
        // pending push.
        SyncPrefs.prefs(context)
                .edit()
                .putLong(SyncPrefs.lastWriteKey(binderId), System.currentTimeMillis())
                .putBoolean(SyncPrefs.pendingPushKey(binderId), true)
                .apply();

        if (context.getApplicationContext() != null) {
            context.getApplicationContext();
        }
        return true;
    }

    // === Card prepare/update ===

    /**
     * Merge the given binders into the stored list and return the IDs to fetch
     * together with the merge counts. Without unlimited access or premium,
     * the merge is limited to one binder.
     *
     * @param context Android context.
     * @param binderId The binder ID.
     * @param binderCards Binders to potentially add.
     * @return IDs to fetch and merge counts.
     */
    public static synchronized SyncCounts prepareCardFetch(
            Context context,
            String binderId,
            List<CardBinder> binderCards,
            boolean allowAnyNumberCards) {

        // Null or empty input returns no IDs and zero counts.
        if (binderCards == null || binderCards.isEmpty()) {
            return new SyncCounts(new ArrayList<>(), 0, 0);
        }
        ArrayList<String> fetchIds = new ArrayList<>();
        for (CardBinder cardRecord : binderCards) {
            // Null binders and blank IDs are left out of the fetch list.
            if (cardRecord != null && !AppUtils.isBlank(cardRecord.id)) {
                fetchIds.add(cardRecord.id);
            }
        }
        BinderLoadResult loadResult = readBinders(context, binderId);
        if (loadResult.readFailed) {
            // If the stored list couldn't be read, nothing is merged or saved, and all IDs are
            // returned with zero counts.
            return new SyncCounts(fetchIds, 0, 0);
        }
        // Without unlimited access or premium, at most one binder is merged.
        int maxCount = allowAnyNumberCards || AppUtils.isPremium(context)
                ? Integer.MAX_VALUE
                : 1;
        MergeResult syncResult = PriceUtils.mergeCardRecords(loadResult.items, binderCards, maxCount);
        // Saves only when the merge changed something. A failed save falls back to all IDs with
        // zero counts.
        if ((syncResult.a > 0 || syncResult.b > 0)) {
            if (!saveBinders(context, binderId, (ArrayList) syncResult.c)) {
                return new SyncCounts(fetchIds, 0, 0);
            }
        }
        return new SyncCounts((ArrayList) syncResult.d, syncResult.a, syncResult.b);
    }

    // === Card mutation ===

    /**
     * Replace the stored binder with the same ID after normalizing it.
     * Returns 1 on success, 2 if no binder has that ID, 3 if the stored list
     * could not be loaded and 4 if saving failed.
     *
     * @param context Android context.
     * @param binderId The binder ID.
     * @param card The binder card.
     */
    public static synchronized int updateBinderCard(Context context, String binderId, CardBinder card) {
        // The name is clamped and the card normalized before loading, so the card is changed even
        // when 3 or 2 is returned.
        card.name = clampName(card.name);
        card.normalize();
        card.updatedAt = System.currentTimeMillis();
        BinderLoadResult loadResult = readBinders(context, binderId);
        if (loadResult.readFailed || loadResult.unreadable) {
            return 3;
        }

        // Works on a copy of the loaded list and replaces only the first binder with the same ID.
        ArrayList<CardBinder> items = new ArrayList<>(loadResult.items);

        for (int index = 0; index < items.size(); index++) {
            CardBinder ownedCard = items.get(index);
            if (ownedCard.id.equals(card.id)) {
                items.set(index, card);
                return saveBinders(context, binderId, items) ? 1 : 4;
            }
        }
        return 2;
    }

    public static String clampName(String name) {
        // Whitespace runs collapse to one space, and text over 40 characters is cut to 40 and
        // trimmed again. Null gives an empty string, and "  Big   Box  " gives "Big Box".
        String normalized = name == null ? "" : name.trim().replaceAll("\\s+", " ");
        if (normalized.length() > 40) {
            normalized = normalized.substring(0, 40).trim();
        }
        return normalized;
    }
}

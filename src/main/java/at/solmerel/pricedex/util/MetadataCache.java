/*
 * Keeps a per-user cache of owned national dex ids and per-form ownership counts in
 * SharedPreferences, keyed by the normalized user id. saveSnapshot scans every owned card in
 * CollectionStore, counts matches per form and per type, and publishes the result to
 * PokemonFormUtils.current under its LOCK before persisting it. loadSnapshot reads the stored
 * values back and publishes them the same way. isStale compares the stored timestamp and
 * collection write generation against the live store to decide when a rebuild is needed.
 */
package at.solmerel.pricedex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MetadataCache {
    private static final String KEY_OWNED_DEX_PREFIX = "owned_dex_ids_";
    private static final String KEY_SNAPSHOT_PREFIX = "variant_snapshot_";
    private static final String KEY_TS_PREFIX = "ts_";
    private static final String MATCHER_PREFS = "pricedex_dex_matcher";
    private static final String MATCHER_VERSION_PREFIX = "version_";
    private static final String PREFS_NAME = "pricedex_metadata_cache";
    /**
     * 2592000000 ms is 30 days.
     */
    private static final long TTL_MS = 2592000000L;
    public static final com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * Stale when nothing was ever saved (timestamp 0), when the loaded snapshot has no owner, when
     * the recorded write generation is older than the store's current one, or after 30 days.
     * Example: store generation 5 and recorded 4 gives stale.
     */
    public static boolean isStale(Context context, String userId) {
        DataSnapshot snapshot = loadSnapshot(context, userId);
        String normalizedUid = normalizeUserId(userId);
        long cardsWriteGeneration = CollectionStore.prefs(context).getLong(CollectionStore.lastWriteKey(normalizedUid), 0);
        if (snapshot.createdAt <= 0) {
            return true;
        }
        boolean staleCards = snapshot.owner == null || snapshot.expiresAt < cardsWriteGeneration;
        boolean ttlReached = System.currentTimeMillis() - snapshot.createdAt > TTL_MS;
        return staleCards || ttlReached;
    }

    /**
     * Never fails for missing or corrupt data; it falls back to an empty id set, a null snapshot
     * and zero timestamps.
     */
    public static DataSnapshot loadSnapshot(Context context, String userId) {
        String normalizedUid = normalizeUserId(userId);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        String ownedIdsKey = KEY_OWNED_DEX_PREFIX + normalizedUid;
        String idsCsv = prefs.getString(ownedIdsKey, null);
        LinkedHashSet<Integer> ownedDexIds = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(idsCsv)) {
            String[] parts = idsCsv.split(",");
            for (String part : parts) {
                // Blank and non-numeric pieces are skipped one by one. Example: "12,,x, 25" yields
                // {12, 25}.
                if (!TextUtils.isEmpty(part)) {
                    try {
                        ownedDexIds.add(Integer.parseInt(part.trim()));
                    } catch (Throwable th) {
                    }
                }
            }
        }
        HeaderTranslator spSnapshot = null;
        String snapshotJson = prefs.getString(KEY_SNAPSHOT_PREFIX + normalizedUid, null);
        if (!TextUtils.isEmpty(snapshotJson)) {
            try {
                CachedSnapshot cs = (CachedSnapshot) gson.fromJson(snapshotJson, com.google.gson.reflect.TypeToken.get(CachedSnapshot.class));
                // A stored snapshot whose own user id differs from the requested one is discarded.
                if (cs != null && TextUtils.equals(normalizeUserId(cs.userId), normalizeUserId(userId))) {
                    spSnapshot = new HeaderTranslator(
                            normalizeUserId(cs.userId),
                            cs.ownedCardsBySpeciesName != null ? cs.ownedCardsBySpeciesName : Collections.emptyMap(),
                            cs.ownedSpeciesByKey != null ? cs.ownedSpeciesByKey : Collections.emptyMap(),
                            cs.totalOwnedSpecies,
                            cs.ownedCategoryKinds);
                }
            } catch (Throwable th2) {
            }
        }
        HeaderTranslator effectiveSnapshot = spSnapshot;
        // When nothing decodes, the shared current snapshot is left as it was instead of being
        // cleared.
        if (effectiveSnapshot != null) {
            synchronized (PokemonFormUtils.LOCK) {
                PokemonFormUtils.current = effectiveSnapshot;
            }
        }
        long createdAt = prefs.getLong(KEY_TS_PREFIX + normalizedUid, 0);
        // Holds the collection write generation saved with the snapshot, which isStale compares
        // with the live value.
        long expiresAt = prefs.getLong("collection_write_" + normalizedUid, 0);
        return new DataSnapshot(ownedDexIds, effectiveSnapshot, createdAt, expiresAt);
    }

    /**
     * Always rebuilds from the full card list, overwrites the stored entries for this user and
     * returns the new snapshot with the current time.
     */
    public static DataSnapshot saveSnapshot(Context context, String userId) {
        String uid = normalizeUserId(userId);
        long lastWriteGeneration = CollectionStore.prefs(context).getLong(CollectionStore.lastWriteKey(uid), 0);
        HashSet<Integer> nationalDexIds = new HashSet<>();
        List<CollectionCard> allCards = CollectionStore.listAll(context, uid);
        // Only owned cards whose name resolves to a dex number above 0 count toward the id set.
        for (CollectionCard card : allCards) {
            if (card != null) {
                if (card.ownedCount > 0) {
                    String raw = card.name;
                    if (!TextUtils.isEmpty(raw)) {
                        int id = PokedexNames.findDexNumberByWords(raw);
                        if (id > 0) {
                            nationalDexIds.add(id);
                        }
                    }
                }
            }
        }
        LocalizedCard[] forms = PokemonFormUtils.ALL_FORMS;
        Integer zero = 0;
        Map<String, Integer> countsByFormKey = new LinkedHashMap<>();
        Map<String, Integer> countsByName2 = new LinkedHashMap<>();
        // Every type name and every form key starts at 0, so both maps list all entries even when
        // nothing is owned.
        for (String name : (List<String>) PokemonFormUtils.typeNames()) {
            countsByName2.put(name, zero);
        }
        for (LocalizedCard form : forms) {
            countsByFormKey.put(PokemonFormUtils.formKey(form), zero);
        }
        for (CollectionCard card2 : (List<CollectionCard>) CollectionStore.listAll(context, uid)) {
            if (card2 != null) {
                if (card2.ownedCount > 0) {
                    String raw2 = card2.name;
                    if (!TextUtils.isEmpty(raw2)) {
                        String normalizedCardName = PokemonFormUtils.normalize(raw2);
                        // One card can match several forms, and each match adds its full
                        // ownedCount. Example: 3 copies matching two forms add 3 to each.
                        for (LocalizedCard form2 : forms) {
                            if (!normalizedCardName.isEmpty() && PokemonFormUtils.matchesAnyForm(form2, normalizedCardName)) {
                                String formKey = PokemonFormUtils.formKey(form2);
                                Integer value = countsByFormKey.get(formKey);
                                int current = value == null ? 0 : value.intValue();
                                countsByFormKey.put(formKey, current + card2.ownedCount);
                            }
                        }
                    }
                }
            }
        }
        int speciesModelCount = 0;
        int speciesKindCount = 0;
        // For each type, counts the forms with a positive total; a type counts as a kind when at
        // least one form is owned. Example: form totals {2, 0, 1} give formCount 2 and add 1 kind.
        for (String name2 : (List<String>) PokemonFormUtils.typeNames()) {
            int formCount = 0;
            for (LocalizedCard form3 : (List<LocalizedCard>) PokemonFormUtils.formsOfType(name2)) {
                Integer value2 = countsByFormKey.get(PokemonFormUtils.formKey(form3));
                if (value2 != null) {
                    if (value2.intValue() > 0) {
                        formCount++;
                    }
                }
            }
            countsByName2.put(name2, formCount);
            if (formCount > 0) {
                speciesKindCount++;
            }
            speciesModelCount += formCount;
        }
        int ownedSpeciesVariants = speciesModelCount;
        int ownedCategoryKinds = speciesKindCount;
        // Published to PokemonFormUtils.current before the prefs are written, so readers see it at
        // once.
        HeaderTranslator snapshotData = new HeaderTranslator(uid, countsByFormKey, countsByName2, ownedSpeciesVariants, ownedCategoryKinds);
        synchronized (PokemonFormUtils.LOCK) {
            PokemonFormUtils.current = snapshotData;
        }
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String ownedIdsKey = KEY_OWNED_DEX_PREFIX + uid;
        StringBuilder sbCsv = new StringBuilder();
        // Ids are joined in HashSet iteration order, which loadSnapshot keeps on read.
        for (Integer id2 : nationalDexIds) {
            if (id2 != null && id2 > 0) {
                if (sbCsv.length() > 0) {
                    sbCsv.append(',');
                }
                sbCsv.append(id2);
            }
        }
        SharedPreferences.Editor putCardsWrite = editor.putString(ownedIdsKey, sbCsv.toString());
        String snapshotKey = KEY_SNAPSHOT_PREFIX + uid;
        CachedSnapshot cs = new CachedSnapshot();
        cs.userId = normalizeUserId((String) snapshotData.name);
        cs.ownedCardsBySpeciesName = (Map) snapshotData.target;
        cs.ownedSpeciesByKey = (Map) snapshotData.extras;
        cs.totalOwnedSpecies = snapshotData.priority;
        cs.ownedCategoryKinds = snapshotData.index;
        // Ids, JSON, timestamp and write generation go in one apply, so they are stored together.
        putCardsWrite.putString(snapshotKey, gson.toJson(cs)).putLong(KEY_TS_PREFIX + uid, now).putLong("collection_write_" + uid, lastWriteGeneration).apply();
        SharedPreferences matcher = context.getSharedPreferences(MATCHER_PREFS, 0);
        String verKey = MATCHER_VERSION_PREFIX + userId;
        // Raises the matcher version for this key to 2 when it is lower; it never lowers it.
        if (matcher.getInt(verKey, 0) < 2) {
            matcher.edit().putInt(verKey, 2).apply();
        }
        return new DataSnapshot(nationalDexIds, snapshotData, now, lastWriteGeneration);
    }

    public static String normalizeUserId(String raw) {
        // Null or empty gives "guest"; anything else is trimmed, so a string of spaces becomes "".
        return TextUtils.isEmpty(raw) ? "guest" : raw.trim();
    }

}

/*
 * Gson-mapped form of a user's per-form ownership snapshot, written and read back as JSON by
 * MetadataCache.
 */
package at.solmerel.pricedex.util;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

final class CachedSnapshot {
    /**
     * Gson reads either the long name or the one-letter alternate, and always writes the long
     * name.
     */
    @SerializedName(alternate = {"a"}, value = "userId")
    String userId;
    @SerializedName(alternate = {"b"}, value = "ownedCardsBySpeciesName")
    Map<String, Integer> ownedCardsBySpeciesName;
    @SerializedName(alternate = {"c"}, value = "ownedSpeciesByKey")
    Map<String, Integer> ownedSpeciesByKey;
    @SerializedName(alternate = {"d"}, value = "totalOwnedSpecies")
    int totalOwnedSpecies;
    @SerializedName(alternate = {"e"}, value = "ownedCategoryKinds")
    int ownedCategoryKinds;

    public CachedSnapshot() {
    }
}

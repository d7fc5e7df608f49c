package at.solmerel.pricedex.util;

import java.util.Map;

/**
 * Per-user snapshot that MetadataCache writes as JSON under variant_snapshot_<userId>. On load,
 * null maps are replaced by empty maps, and a snapshot whose userId differs is ignored.
 */
final class CachedSnapshot {
    @Y4.b_2(alternate = {"a"}, value = "userId")
    String userId;
    @Y4.b_2(alternate = {"b"}, value = "ownedCardsBySpeciesName")
    Map<String, Integer> ownedCardsBySpeciesName;
    @Y4.b_2(alternate = {"c"}, value = "ownedSpeciesByKey")
    Map<String, Integer> ownedSpeciesByKey;
    @Y4.b_2(alternate = {"d"}, value = "totalOwnedSpecies")
    int totalOwnedSpecies;
    @Y4.b_2(alternate = {"e"}, value = "ownedCategoryKinds")
    int ownedCategoryKinds;

    public CachedSnapshot() {
    }
}

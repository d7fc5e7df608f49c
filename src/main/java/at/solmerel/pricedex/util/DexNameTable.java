package at.solmerel.pricedex.util;

import java.util.HashMap;

/**
 * The parsed Pokédex name table of {@link PokedexNames}: English and German names by number
 * (index = number - 1), their normalised keys, and a word index from every normalised name to
 * its number.
 */
public final class DexNameTable {
    public final String[] englishNames;
    public final String[] germanNames;
    public final String[] normalizedNames;
    public final HashMap<String, Integer> wordIndex = new HashMap<>();

    public DexNameTable(String[] englishNames, String[] germanNames) {
        this.englishNames = englishNames;
        this.germanNames = germanNames;
        this.normalizedNames = new String[englishNames.length];
        for (int i = 0; i < englishNames.length; i++) {
            normalizedNames[i] = PokedexNames.normalizeKey(englishNames[i]);
            if (!normalizedNames[i].isEmpty()) wordIndex.putIfAbsent(normalizedNames[i], i + 1);
        }
        for (int i = 0; i < germanNames.length; i++) {
            String key = PokedexNames.normalizeKey(germanNames[i]);
            if (!key.isEmpty()) wordIndex.putIfAbsent(key, i + 1);
        }
    }
}

package at.solmerel.pricedex.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Normalized card ready for display.
 */
public final class LocalizedCard {
    public final String scope;
    public final String baseName;
    public final String rawName;
    public final String normalizedName; // PokemonFormUtils.normalize(rawName)
    public final String normalizedBase; // PokemonFormUtils.normalize(baseName)
    public final int variantCount;

    /**
     * Read-only copy of the entries passed to the constructor.
     */
    public final List entries;
    public volatile String cachedName;

    public LocalizedCard(String scope, String baseName, String rawName, int variantCount, List entries) {
        this.scope = scope;
        this.baseName = baseName;
        this.rawName = rawName;
        this.variantCount = variantCount;
        // Copies the list so later changes by the caller are not seen; a null list throws.
        this.entries = Collections.unmodifiableList(new ArrayList(entries));
        this.normalizedName = PokemonFormUtils.normalize(rawName);
        this.normalizedBase = PokemonFormUtils.normalize(baseName);
    }

    /**
     * Always looks up the German name, whatever the display language, and falls back to rawName
     * when no localized name is found.
     */
    public final String localizedName() {
        int dex = PokedexNames.findDexNumberByWords(this.rawName);
        String localized = PokedexNames.getLocalizedName(dex, "de");
        if (localized != null) {
            return localized;
        }
        return this.rawName;
    }

    /**
     * Display string for the given language: the base name for non-German
     * languages, otherwise the German name, prefixed with the region of the
     * base name for regional forms.
     */
    public final String displayName(String lang) {
        // Non-German languages get baseName, not rawName.
        if (!PokemonFormUtils.isGerman(lang)) return this.baseName;
        // Only the "regional" scope gets the region prefix.
        if ("regional".equals(this.scope)) {
            return PokemonFormUtils.regionOf(this.baseName) + "-" + localizedName();
        } else {
                return localizedName();
            }
    }
}

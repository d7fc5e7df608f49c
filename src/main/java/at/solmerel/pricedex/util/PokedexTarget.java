package at.solmerel.pricedex.util;

/**
 * One Pokédex entry: the national dex number with the German and the English species name.
 */
public final class PokedexTarget {
    public final int dexNumber;
    public final String name;
    public final String englishName;

    public PokedexTarget(int dexNumber, String name, String englishName) {
        this.dexNumber = dexNumber;
        this.name = name;
        this.englishName = englishName;
    }
}

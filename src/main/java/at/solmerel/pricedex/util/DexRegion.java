package at.solmerel.pricedex.util;

/**
 * One Pokédex generation/region: its name and the first and last national dex numbers it covers.
 */
public final class DexRegion {
    public final String name;
    public final int firstDex;
    public final int lastDex;

    public DexRegion(String name, int firstDex, int lastDex) {
        this.name = name;
        this.firstDex = firstDex;
        this.lastDex = lastDex;
    }

    /** Number of species in the region, both ends included (Kanto 1..151 gives 151). */
    public final int count() {
        return this.lastDex - this.firstDex + 1;
    }
}

package app.ui.listeners;

import at.solmerel.pricedex.util.DexRegion;
import at.solmerel.pricedex.util.PokedexTarget;

/**
 * One row of the Pokédex list. viewType 1 is an overview card (a region, the completion card
 * (isGreen) or the variant-type card (isPurple)), 3 a species row with its target.
 */
public final class PokedexItem {
    public final int viewType;
    public final DexRegion region;
    public final PokedexTarget target;
    public final String title;
    public final String subtitle;
    public final int collected;
    public final int total;
    public final boolean useAlternateLabel;
    public final boolean isGreen;
    public final boolean isPurple;

    public PokedexItem(int viewType, DexRegion region, PokedexTarget target, String title, String subtitle, int collected, int total, boolean useAlternateLabel, boolean isGreen, boolean isPurple) {
        this.viewType = viewType;
        this.region = region;
        this.target = target;
        this.title = title;
        this.subtitle = subtitle;
        this.collected = collected;
        this.total = total;
        this.useAlternateLabel = useAlternateLabel;
        this.isGreen = isGreen;
        this.isPurple = isPurple;
    }
}

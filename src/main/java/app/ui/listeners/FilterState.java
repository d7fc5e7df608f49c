package app.ui.listeners;

/**
 * Checked state of the four variant filter chips on the card details screen.
 */
public final class FilterState {
    public final boolean normal;
    public final boolean holo;
    public final boolean reverse;
    public final boolean firstEdition;

    public FilterState(boolean normal, boolean holo, boolean reverse, boolean firstEdition) {
        this.normal = normal;
        this.holo = holo;
        this.reverse = reverse;
        this.firstEdition = firstEdition;
    }
}

package app.ui.listeners;

import at.solmerel.pricedex.data.model.SetListItem;

/**
 * Pairs an index and a name with a set list item.
 */
public final class CardSetEntry {
    /**
     * All fields are final, so an entry cannot be repointed after construction.
     */
    public final int index;
    public final String name;
    public final SetListItem item;
    public CardSetEntry(int index, String name, SetListItem item) {
        this.index = index;
        this.name = name;
        this.item = item;
    }
}

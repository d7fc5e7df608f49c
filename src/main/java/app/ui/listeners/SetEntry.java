package app.ui.listeners;

/** One row of the collection-by-sets list: a set with its owned and total card counts. */
public final class SetEntry {
    public final String setId;
    public final int ownedCount;
    public final int totalCount;
    public final String name;

    public SetEntry(String setId, int ownedCount, int totalCount, String name) {
        this.setId = setId;
        this.ownedCount = ownedCount;
        this.totalCount = totalCount;
        this.name = name;
    }
}

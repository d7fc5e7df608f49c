package app.ui.listeners;

/** One bulk-scan capture waiting to be looked up: the card name and its number as read. */
public final class SearchTarget {
    public final String name;
    public final String localId;

    public SearchTarget(String name, String localId) {
        this.name = name;
        this.localId = localId;
    }
}

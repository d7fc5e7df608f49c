package app.ui.listeners;

/**
 * Callback invoked with an index.
 */
public interface IndexCallback {
    /**
     * Called with the index that has just become current.
     */
    void onIndexChanged(int index);
}

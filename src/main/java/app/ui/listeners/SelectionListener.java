package app.ui.listeners;

/** Small selection delegate receiving the selected index. */
public interface SelectionListener {
    /**
     * Single-method interface, so a lambda can implement it.
     */
    void onSelected(int selectedIndex);
}

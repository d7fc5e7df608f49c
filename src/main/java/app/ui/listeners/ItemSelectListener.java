/*
 * Callback for a chosen index, passing an AlertDialog along with it.
 */
package app.ui.listeners;

public interface ItemSelectListener {
    void onSelect(int index, androidx.appcompat.app.AlertDialog dialogSlot);
}

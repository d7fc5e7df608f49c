/*
 * Callback that receives a whole list of items in one call.
 */
package app.ui.listeners;

import java.util.List;

public interface ItemsListener {
    void onItems(List list);
}

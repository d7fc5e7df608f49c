/*
 * Applies a chosen sort mode to CardListActivity. It stores the mode on the activity, saves it in
 * the pricedex_ui preferences under the activity's prefKey, and refreshes the list.
 */
package app.ui.listeners;

public final class SortModeListener implements SelectionListener {

    public final CardListActivity sortListener;

    public SortModeListener(CardListActivity cardListActivity) {
        this.sortListener = cardListActivity;
    }

    @Override
    public void onSelected(int i) {
        CardListActivity cardListActivity = this.sortListener;
        cardListActivity.sortMode = i;
        // apply() writes asynchronously, so the refresh below does not wait for the disk.
        cardListActivity.getSharedPreferences("pricedex_ui", 0).edit().putInt(cardListActivity.prefKey("sort_mode"), cardListActivity.sortMode).apply();
        cardListActivity.refreshList();
    }
}

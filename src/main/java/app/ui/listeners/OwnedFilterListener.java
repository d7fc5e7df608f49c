package app.ui.listeners;

import at.solmerel.pricedex.ui.OwnedCardsActivity;
import at.solmerel.pricedex.util.SetFilterOption;

import java.util.ArrayList;

/**
 * Applies a picked filter option. In mode 0 the items are SetFilterOption entries; in other modes
 * they are plain language strings.
 */
public final class OwnedFilterListener implements IndexCallback {
    public final int mode;
    public final OwnedCardsActivity activity;
    public final ArrayList items;
    public OwnedFilterListener(OwnedCardsActivity activity, ArrayList items, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onIndexChanged(int which) {
        // which must be a valid index into items, or get throws.
        switch (mode) {
            case 0: {
                activity.selectedSet = ((SetFilterOption) items.get(which)).id;
                // Saved with apply, so the write is asynchronous but kept across restarts.
                activity.getSharedPreferences("pricedex_ui", 0).edit().putString("owned_cards_filter_set", activity.selectedSet).apply();
                k.x_2 searchField = activity.searchField;
                // Reuses the current search text, or an empty query when the field or its text is
                // null.
                activity.applyFilter(searchField != null && searchField.getText() != null ? activity.searchField.getText().toString() : "");
                return;
            }

            default: {
                activity.selectedLanguage = (String) items.get(which);
                activity.getSharedPreferences("pricedex_ui", 0).edit().putString("owned_cards_filter_language", activity.selectedLanguage)
                        .apply();
                k.x_2 searchField = activity.searchField;
                activity.applyFilter(searchField != null && searchField.getText() != null ? activity.searchField.getText().toString() : "");
                return;
            }
        }
    }
}

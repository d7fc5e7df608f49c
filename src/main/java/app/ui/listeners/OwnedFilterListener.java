/*
 * Stores a filter chosen from a picker on the owned cards screen, saves it to preferences and
 * refilters the cards with the current search text. Mode 0 sets the set filter from the chosen
 * option's first value, and other modes set the language filter. The two choices persist under
 * separate keys in the same "pricedex_ui" preferences file.
 */
package app.ui.listeners;

import at.solmerel.pricedex.ui.OwnedCardsActivity;
import at.solmerel.pricedex.util.StringPair;

import java.util.ArrayList;

/**
 * Applies a picked filter option. In mode 0 the items are set options (key, label); in other modes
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
        switch (mode) {
            case 0: {
                // which indexes items without a range check, so it must come from a picker filled
                // from this same list; an out-of-range value throws.
                activity.setFilter = ((StringPair) items.get(which)).first;
                // apply saves asynchronously, while the field assignment above takes effect at
                // once for the filterCards call below.
                activity.getSharedPreferences("pricedex_ui", 0).edit().putString("owned_cards_filter_set", activity.setFilter).apply();
                android.widget.EditText searchField = activity.searchInput;
                // A missing search field or null text refilters with an empty query.
                activity.filterCards(searchField != null && searchField.getText() != null ? activity.searchInput.getText().toString() : "");
                return;
            }

            default: {
                activity.languageFilter = (String) items.get(which);
                activity.getSharedPreferences("pricedex_ui", 0).edit().putString("owned_cards_filter_language", activity.languageFilter)
                        .apply();
                android.widget.EditText searchField = activity.searchInput;
                activity.filterCards(searchField != null && searchField.getText() != null ? activity.searchInput.getText().toString() : "");
                return;
            }
        }
    }
}

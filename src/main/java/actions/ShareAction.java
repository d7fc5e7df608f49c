package actions;

import android.text.TextUtils;

import app.ui.listeners.CardFilter;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.BrowseCardsActivity;

/**
 * Name filter of BrowseCardsActivity's searches, query already normalized: 4 the Pokémon's cards
 * (the name, or the name followed by a suffix such as "V"), 5 exactly the name, 6 names containing
 * the query.
 */
public final class ShareAction implements CardFilter {
    public final String query;
    public final int kind;

    public ShareAction(String query, int kind) {
        this.query = query;
        this.kind = kind;
    }

    @Override
    public final boolean matches(SearchCard card) {
        if (TextUtils.isEmpty(query)) return true;
        String name = BrowseCardsActivity.normalizeForSearch(card.name);
        switch (kind) {
            case 4:
                return name.equals(query) || name.startsWith(query + " ");
            case 5:
                return name.equals(query);
            default:
                return name.contains(query);
        }
    }
}

/*
 * Serves the card-browse screen as one object with three roles, and the mode fixed at construction
 * picks its behavior. As an items listener, it turns a search result into a background fetch with
 * a header, or into the no-results state. In mode 0, an empty result starts a second search whose
 * answer comes back to a new instance in mode 2. As a selection listener, it stores the sort or
 * view choice in shared preferences and refreshes the activity. As a card filter, it tests card
 * names against the activity's current variant key.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.util.LocalizedCard;
import at.solmerel.pricedex.util.PokemonFormUtils;

import app.loader.ApiClientProvider;

import java.util.List;

public final class BrowseCardsCallback implements ItemsListener, SelectionListener, CardFilter {
    /**
     * Fixed per instance. onItems branches on 0, 2, 5 and everything else, and onSelected on 1 and
     * everything else, while matches ignores it.
     */
    public final int mode;

    public BrowseCardsCallback(BrowseCardsActivity browseCardsActivity, int mode) {
        this.mode = mode;
        this.activity = browseCardsActivity;
    }

    /**
     * A null list always leads to the no-results view. Otherwise each mode passes the list to
     * fetchInBackground with its own action object and a header formatted with the activity's
     * query.
     */
    @Override
    public void onItems(final List list) {
        final int currentMode = this.mode;
        final BrowseCardsActivity activity = this.activity;
        switch (currentMode) {
            case 0:
                if (list == null) {
                    activity.showNoResults();
                }
                else if (!list.isEmpty()) {
                    activity.fetchInBackground(list, new FileExporter(0), activity.getString(R.string.browse_header_rarity, new Object[] { activity.query }));
                }
                else {
                    // An empty but non-null mode-0 result falls back to searchCards on the shared
                    // service, which must be a CachingTcgDexService or the cast throws. The
                    // request is tracked with a mode-2 callback, so its answer lands in the case
                    // below.
                    final TcgDexService service = ApiClientProvider.getService();
                    final String language = activity.language;
                    final String query = activity.query;
                    activity.trackRequest(((CachingTcgDexService) service).searchCards(language, query), new BrowseCardsCallback(activity, 2));
                }
                return;
            case 2:
                if (list == null) {
                    activity.showNoResults();
                }
                else {
                    // Mode 2 keeps the rarity header but hands the normalized query to the action,
                    // with 6 as its second argument.
                    final String normalizedQuery = BrowseCardsActivity.normalizeForSearch(activity.query);
                    activity.fetchInBackground(list, new actions.ShareAction(normalizedQuery, 6), activity.getString(R.string.browse_header_rarity, new Object[] { activity.query }));
                }
                return;
            // Mode 5 and the default both use the name header and differ only in the number given
            // to the action, 4 versus 5.
            case 5:
                if (list == null) {
                    activity.showNoResults();
                }
                else {
                    final String normalizedQuery2 = BrowseCardsActivity.normalizeForSearch(activity.query);
                    activity.fetchInBackground(list, new actions.ShareAction(normalizedQuery2, 4), activity.getString(R.string.browse_header_name, new Object[] { activity.query }));
                }
                return;
            default:
                if (list == null) {
                    activity.showNoResults();
                }
                else {
                    final String normalizedQuery3 = BrowseCardsActivity.normalizeForSearch(activity.query);
                    activity.fetchInBackground(list, new actions.ShareAction(normalizedQuery3, 5), activity.getString(R.string.browse_header_name, new Object[] { activity.query }));
                }
        }
    }

    /**
     * Mode 1 treats the argument as a sort mode, and any other mode treats it as a view mode. Both
     * write the choice with apply to shared preferences opened in mode 0 (private), then refresh
     * the screen.
     */
    @Override
    public void onSelected(final int viewMode) {
        final int currentMode = this.mode;
        final BrowseCardsActivity browseCardsActivity = this.activity;
        switch (currentMode) {
            case 1:
                // Values outside 0..4 reset to 0, so for example 7 or -1 becomes 0, and an unknown
                // index never reaches applyFilters or the stored preference.
                browseCardsActivity.sortMode = ((viewMode >= 0) && (viewMode <= 4)) ? viewMode : 0;
                browseCardsActivity.getSharedPreferences("pricedex_ui", 0).edit().putInt("browse_cards_sort_mode", browseCardsActivity.sortMode).apply();
                browseCardsActivity.applyFilters();
                return;
            default:
                // Unlike the sort mode, the view mode is stored and applied without a range check.
                browseCardsActivity.viewMode = viewMode;
                browseCardsActivity.getSharedPreferences("pricedex_view_modes", 0).edit().putInt("browse", viewMode).apply();
                browseCardsActivity.setGridSpan(viewMode);
                browseCardsActivity.updateFilterChips();
                return;
        }
    }

    /**
     * Returns true only for a non-empty normalized name that fits the variant key. Any key other
     * than regional, mega or dynamax yields false.
     */
    @Override
    public boolean matches(final SearchCard card) {
        final BrowseCardsActivity activity = this.activity;
        final String variantKey = activity.variantKey;
        final String name = card.name;
        BrowseCardsActivity.getSetId(card);
        final String normalized = PokemonFormUtils.normalize(name);
        boolean result = false;
        if (!normalized.isEmpty()) {
            // A name that already carries one of the four regional prefixes matches at once.
            // Otherwise the name, padded with a space on each side (for example " pikachu "), is
            // tested against each ALL_FORMS entry whose scope equals the key.
            if ("regional".equals(variantKey)) {
                if ((!normalized.contains("alolan ")) && (!normalized.contains("galarian ")) && (!normalized.contains("hisuian ")) && (!normalized.contains("paldean "))) {
                    final String padded = " " + normalized + " ";
                    for (final LocalizedCard form : PokemonFormUtils.ALL_FORMS) {
                        if (variantKey.equals(form.scope) && PokemonFormUtils.matchesForm(form, padded)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }
            else if ("mega".equals(variantKey)) {
                // For example, "mega charizard ex" and "m gengar" match by prefix and "shiny mega
                // lucario" by the inner word, while "megaton" does not because it lacks the
                // trailing space.
                result = (normalized.startsWith("mega ") || normalized.startsWith("m ") || normalized.contains(" mega "));
            }
            else if ("dynamax".equals(variantKey)) {
                // These are plain substring tests, so a name containing vmax, gigantamax or
                // dynamax anywhere counts.
                result = (normalized.contains("vmax") || normalized.contains("gigantamax") || normalized.contains("dynamax"));
            }
        }
        return result;
    }

    /**
     * The activity whose query, language, variant key and view state every method reads or
     * updates.
     */
    public final BrowseCardsActivity activity;
}

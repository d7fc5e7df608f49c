/*
 * Runs one action of the browse screen, picked by the mode fixed at construction. The dialog modes
 * read the activity's current sort, view or set-filter state to mark the checked option. They
 * return the user's pick through callback objects that carry their own numeric tags. Mode 6 needs
 * the five-argument constructor, because it iterates seed and calls filter.matches; the
 * two-argument constructor leaves both null. The default mode enlarges the activity's page size
 * and resubmits a prefix of the visible cards.
 */
package app.ui.listeners;

import android.text.TextUtils;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.util.CardIdValidator;
import at.solmerel.pricedex.util.PriceUtils;

import camera.CardComparator;

import app.dispatch.Dispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Runs one browse-screen action chosen by mode: 0 the sort dialog, 1 the view-mode dialog, 2 the
 * set filter dialog, 6 (on the background executor) keeping the seed cards the filter accepts and
 * showing them, anything else loading the next page.
 */
public final class BrowseTask implements Runnable {

    /**
     * Final, so each action needs its own task instance; values 0, 1, 2 and 6 have their own
     * branches and every other value falls to paging.
     */
    public final int mode;
    public final BrowseCardsActivity activity;

    /**
     * Set only by the five-argument constructor, as are filter and title; the two-argument
     * constructor leaves all three null.
     */
    public final ArrayList<SearchCard> seed;
    public final CardFilter filter;
    public final String title;

    public BrowseTask(BrowseCardsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.seed = null;
        this.filter = null;
        this.title = null;
    }

    public BrowseTask(BrowseCardsActivity activity, ArrayList<SearchCard> seed, CardFilter filter, String title, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.seed = seed;
        this.filter = filter;
        this.title = title;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    // The activity's sortMode preselects the current option, and the pick returns
                    // through a BrowseCardsCallback tagged 1.
                    ArrayList options = BrowseCardsActivity.SORT_CHIPS;
                    BrowseCardsActivity activity = this.activity;
                    ChipHelper.showOptionsDialog(this.activity, options, activity.sortMode, new BrowseCardsCallback(activity, 1));
                    return;
                }
            case 1:
                {
                    // The view-mode choices come from the reloadOnStart int array,
                    // activity.viewMode preselects one, and the pick returns through a callback
                    // tagged 3.
                    int[] options = BrowseCardsActivity.reloadOnStart;
                    BrowseCardsActivity activity = this.activity;
                    ChipHelper.showIntOptionsDialog(this.activity, options, activity.viewMode, new BrowseCardsCallback(activity, 3));
                    return;
                }
            case 2:
                {
                    // Keyed by set id and insertion-ordered, so each set is added once, from the
                    // first card that carries it; later cards of the same set are ignored.
                    LinkedHashMap<String, StringPair> sets = new LinkedHashMap();
                    BrowseCardsActivity cards = this.activity;
                    Iterator<SearchCard> iterator = cards.allCards.iterator();
                    while (iterator.hasNext()) {
                        SearchCard next = (SearchCard) iterator.next();
                        if (next == null) continue;
                        // Cards that the current showPromos and showUnreleased toggles exclude
                        // contribute no set, so a set is offered only if some visible card belongs
                        // to it.
                        if (!cards.showPromos && CardIdValidator.isPocketCard(next)) continue;
                        if (!cards.showUnreleased && PriceUtils.isSpecialSetCard(next)) continue;
                        String setId = BrowseCardsActivity.getSetId(next);
                        // Empty set ids are dropped, and a set without a name uses its id as
                        // label, so id "abc" with no name is listed as "abc".
                        if (!TextUtils.isEmpty(setId) && !sets.containsKey(setId)) {
                            String setName = cards.getSetName(next);
                            sets.put(setId, new StringPair(setId, setName = TextUtils.isEmpty(setName) ? setId : setName));
                        }
                    }
                    ArrayList<StringPair> sortedSets = new ArrayList(sets.values());
                    // Sorted before the labels are built, so the order of sortedSets and the order
                    // of the dialog's set entries are the same.
                    Collections.sort(sortedSets, new CardComparator(15));
                    ArrayList<CharSequence> labels = new ArrayList();
                    // Index 0 is the all-sets entry, so the set at sortedSets index si sits at
                    // dialog index si + 1.
                    labels.add(cards.getString(R.string.browse_all_sets));
                    // Stays 0, the all-sets entry, when setFilter is empty or matches no listed
                    // set; if setFilter equals the id at sortedSets index 2, checked becomes 3.
                    int checked = 0;
                    int si = 0;
                    while (si < sortedSets.size()) {
                        StringPair s = (StringPair) sortedSets.get(si);
                        labels.add((CharSequence) s.second);
                        if (!TextUtils.isEmpty(cards.setFilter) && TextUtils.equals(cards.setFilter, (CharSequence) s.first)) {
                            checked = si + 1;
                        }
                        si++;
                    }
                    // The Dispatcher gets the same sortedSets list, which lines up with the labels
                    // after the leading all-sets entry.
                    UiHelpers.showOptionDialog(
                            this.activity,
                            this.activity.getString(R.string.filter_by_set),
                            (CharSequence[]) labels.toArray((Object[]) new String[0]),
                            checked,
                            new Dispatcher(this.activity, sortedSets, 21));
                    return;
                }
            case 6:
                {
                    // Keeps the seed order and skips null entries before filter.matches, so the
                    // filter never receives null.
                    ArrayList<SearchCard> kept = new ArrayList<>();
                    for (SearchCard card : seed) {
                        if (card != null && filter.matches(card)) kept.add(card);
                    }
                    BrowseCardsActivity screen = this.activity;
                    // The result is posted to the UI thread and dropped if the activity is
                    // finishing or destroyed by then, so a late result never updates a torn-down
                    // screen.
                    screen.runOnUiThread(() -> {
                        if (!screen.isFinishing() && !screen.isDestroyed()) screen.showResults(title, kept);
                    });
                    return;
                }
            default:
                {
                    BrowseCardsActivity cards = this.activity;
                    ArrayList list = cards.visibleCards;
                    // Reveal the next 36 cards.
                    int size = Math.min(cards.pageSize + 36, list.size());
                    // The page grows by 36 but is clamped to the list length; with pageSize 36 and
                    // 50 visible cards it becomes min(72, 50) = 50.
                    cards.pageSize = size;
                    int min = Math.min(list.size(), size);
                    // Passes a new ArrayList, so the adapter holds its own copy and not a subList
                    // view backed by visibleCards.
                    cards.cardAdapter.submitList(new ArrayList(list.subList(0, min)), null);
                    // updateLoadMore runs once before and once after loadingMore is cleared, so
                    // the second call sees the flag as false.
                    cards.updateLoadMore();
                    cards.loadingMore = false;
                    cards.updateLoadMore();
                    return;
                }
        }
    }
}

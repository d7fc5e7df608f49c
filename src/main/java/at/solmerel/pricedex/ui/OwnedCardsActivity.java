/*
 * Shows the signed-in account's owned cards (those with a positive owned count) as a searchable,
 * filterable, sorted list. onResume re-reads the account, the saved set, language and sort
 * settings from the "pricedex_ui" preferences, then calls reloadCards. reloadCards rebuilds
 * allCards, setNames and the count line, then calls filterCards. filterCards narrows allCards by
 * set, language and search text, sorts the result and refreshes the list, the empty message and
 * the three filter chips. The chips and the search field set up in onCreate call back into this
 * state through listener objects.
 */
package at.solmerel.pricedex.ui;

import common.Controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardSortComparator;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

import clicks.NavigationClickListener;
import app.tasks.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.ui.listeners.CardListAdapter3;
import app.ui.listeners.ChipHelper;
import app.ui.listeners.MultiTextWatcher;
import app.ui.listeners.OwnedCardsMenuTask;

public class OwnedCardsActivity extends AppCompatActivity {
    /**
     * Maps the older index-based "owned_cards_sort_mode" setting to a sort value; for example,
     * index 2 gives 1.
     */
    public static final int[] SORT_MODES = {3, 0, 1, 2, 6, 7};

    /**
     * Every owned card for the current account; filterCards only reads it, and reloadCards clears
     * and refills it.
     */
    public final ArrayList allCards = new ArrayList<>();
    public String setFilter = "__ALL__";
    public Controller setNames = new Controller(15);
    public String languageFilter = "__all__";
    public int sortOrder;

    public RecyclerView cardList;
    public CardListAdapter3 cardAdapter;
    public TextView countView;
    public TextInputEditText searchInput;
    public String accountKey;
    public String currencyCode;

    @Override
    public final void attachBaseContext(Context context) {
        PriceUtils.applyAppLanguage(context);
        super.attachBaseContext(context);
    }

    public final void filterCards(String query) {
        // Trimmed and lowercased with Locale.ROOT, so matching does not depend on the device
        // locale.
        String trim = query.trim().toLowerCase(Locale.ROOT);
        ArrayList list = new ArrayList();
        Iterator it = allCards.iterator();
        while (it.hasNext()) {
            CollectionCard collectionCard = (CollectionCard) it.next();
            // Drops null cards, then cards outside the active set filter (compared by the set key
            // AppUtils builds), then cards whose normalized language differs from an active
            // language filter.
            if (!(collectionCard == null
                    || (!"__ALL__".equals(setFilter) && !setFilter.equals(AppUtils.buildSetKey(collectionCard.setId, collectionCard.setName)))
                    || (!"__all__".equals(languageFilter) && !AppUtils.normalizeLanguageLower(languageFilter).equals(AppUtils.normalizeLanguageLower(collectionCard.lang))))) {
                // Missing fields become empty strings, and the fields are joined with spaces, so a
                // query can match within one field or across two. For example, "pikachu base"
                // matches name "Pikachu" with set name "Base Set".
                String trim2 = (collectionCard.name == null ? "" : collectionCard.name) + " " + (collectionCard.setName == null ? "" : collectionCard.setName) + " " + (collectionCard.setId == null ? "" : collectionCard.setId) + " " + (collectionCard.localId == null ? "" : collectionCard.localId);
                String lowerCase = trim2.toLowerCase(Locale.ROOT);
                // An empty query keeps every card that passed the set and language checks.
                if (TextUtils.isEmpty(trim) || lowerCase.contains(trim)) {
                    list.add(collectionCard);
                }
            }
        }
        Collections.sort(list, new CardSortComparator(sortOrder, 0));
        cardAdapter.submitList(list, new TaskRunner(this, list, 19));
        TextView textView = findViewById(R.id.emptyView);
        // The message tells apart a collection with no owned cards from one whose cards were all
        // filtered out; it is shown only when the filtered list is empty.
        textView.setText(allCards.isEmpty() ? R.string.no_owned_cards : R.string.no_search_results);
        textView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        Chip set = findViewById(R.id.btnSetFilter);
        // A null value is passed when no set is selected; otherwise the chip shows the label
        // setNames stores under the selected set key.
        ChipHelper.bindChipText(set, getString(R.string.set_filter_title),
                "__ALL__".equals(setFilter) ? null : (String) ((LinkedHashMap) setNames.labels).get(setFilter));
        Chip sort = findViewById(R.id.btnSort);
        ChipHelper.bindChipSelection(
                sort,
                ChipHelper.ALL_ITEMS,
                sortOrder);
        Chip languageChip = findViewById(R.id.btnLangFilter);
        ChipHelper.bindChipText(languageChip, getString(R.string.card_language),
                "__all__".equals(languageFilter) ? null : languageLabel(languageFilter));
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setSubtitle(null);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_owned_cards);
        AppUtils.applyInsetPadding(findViewById(R.id.appbarLayout));
        accountKey = AppUtils.getUserId(this);
        currencyCode = PriceUtils.getAppLanguage(this);
        loadPreferences();
        // Read after loadPreferences from the same preferences file; a stored null falls back to
        // "__all__" so the equality checks in filterCards stay valid.
        languageFilter = getSharedPreferences("pricedex_ui", Context.MODE_PRIVATE).getString("owned_cards_filter_language", "__all__");
        if (languageFilter == null) languageFilter = "__all__";

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.owned_cards_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 15));

        Chip setChip = findViewById(R.id.btnSetFilter);
        Chip sortChip = findViewById(R.id.btnSort);
        Chip langChip = findViewById(R.id.btnLangFilter);
        // All three chips share one listener class, and the integer chooses which menu (set, sort
        // or language) it opens for this activity.
        ChipHelper.setupCheckableChip(setChip, new OwnedCardsMenuTask(this, 0));
        ChipHelper.setupCheckableChip(sortChip, new OwnedCardsMenuTask(this, 1));
        ChipHelper.setupCheckableChip(langChip, new OwnedCardsMenuTask(this, 2));

        countView = findViewById(R.id.txtCount);
        searchInput = findViewById(R.id.searchInput);
        cardList = findViewById(R.id.rvCollection);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        cardList.setHasFixedSize(true);
        cardList.setItemViewCacheSize(20);
        // No cards are loaded here; onResume, which always runs after onCreate, fills the list.
        cardAdapter = new CardListAdapter3(this);
        cardList.setAdapter(cardAdapter);
        if (searchInput != null) {
            // Each text change triggers a new filtering pass through this watcher.
            searchInput.addTextChangedListener(new MultiTextWatcher(this, 5));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        accountKey = AppUtils.getUserId(this);
        currencyCode = PriceUtils.getAppLanguage(this);
        loadPreferences();
        languageFilter = getSharedPreferences("pricedex_ui", Context.MODE_PRIVATE).getString("owned_cards_filter_language", "__all__");
        if (languageFilter == null) languageFilter = "__all__";
        // Reloading on every resume picks up collection or account changes made on other screens.
        reloadCards();
    }

    public final void loadPreferences() {
        SharedPreferences prefs = getSharedPreferences("pricedex_ui", Context.MODE_PRIVATE);
        String selectedSet = prefs.getString("owned_cards_filter_set", null);
        // A stored "__all__" is converted to the uppercase "__ALL__" that filterCards and
        // reloadCards compare against; any other value, including null, goes through
        // AppUtils.normalizeSetFilter.
        setFilter = "__all__".equals(selectedSet) ? "__ALL__" : AppUtils.normalizeSetFilter(selectedSet);
        // The direct sort value wins when it is present; the index-based key is only a fallback.
        if (prefs.contains("owned_cards_sort")) {
            sortOrder = prefs.getInt("owned_cards_sort", 3);
            return;
        }
        // Fall back to the index-based sort setting and map it to a sort value.
        int sortMode = prefs.getInt("owned_cards_sort_mode", 0);
        // Out-of-range indexes fall back to sort value 3; for example, -1 or 6 both give 3.
        sortOrder = sortMode < 0 || sortMode >= SORT_MODES.length ? 3 : SORT_MODES[sortMode];
    }

    /**
     * Returns null for an empty or unrecognized code and a localized name for de, en or ja. Any
     * other normalized code is returned as it is.
     */
    public final String languageLabel(String str) {
        if (TextUtils.isEmpty(str)) return null;
        String normalized = AppUtils.normalizeLanguage(str);
        if (normalized == null) return null;
        switch (normalized) {
            case "de":
                return getString(R.string.card_lang_german);
            case "en":
                return getString(R.string.card_lang_english);
            case "ja":
                return getString(R.string.card_lang_japanese);
            default:
                return normalized;
        }
    }

    public final void reloadCards() {
        allCards.clear();
        int totalCopies = 0;
        Iterator it = CollectionStore.listAll(this, accountKey).iterator();
        while (it.hasNext()) {
            CollectionCard collectionCard = (CollectionCard) it.next();
            // Only cards with a positive count are kept, and their counts are summed. For example,
            // counts 2, 0 and 3 give two cards and five copies.
            if (collectionCard != null && collectionCard.ownedCount > 0) {
                allCards.add(collectionCard);
                totalCopies += Math.max(0, collectionCard.ownedCount);
            }
        }
        // Rebuilt from the kept cards only, so the set menu offers just the sets that are still
        // owned; cards without a set name get the "unknown set" label.
        setNames = new Controller(15);
        Iterator it2 = allCards.iterator();
        while (it2.hasNext()) {
            CollectionCard collectionCard = (CollectionCard) it2.next();
            setNames.addSet(collectionCard.setId, collectionCard.setName, getString(R.string.unknown_set));
        }
        // A saved set that no longer has owned cards is reset to all sets in memory only; the
        // preference is not rewritten here.
        if (!"__ALL__".equals(setFilter) && !((LinkedHashMap) setNames.labels).containsKey(setFilter)) {
            setFilter = "__ALL__";
        }
        if (countView != null) {
            countView.setText(getString(R.string.owned_cards_count, allCards.size(), totalCopies));
        }
        // Reapplies the text already in the search field so a reload keeps the user's current
        // search.
        filterCards(searchInput != null && searchInput.getText() != null ? searchInput.getText().toString() : "");
    }
}

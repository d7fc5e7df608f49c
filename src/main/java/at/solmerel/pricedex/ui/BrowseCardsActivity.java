/*
 * Shows a grid of cards for one browse query whose kind and text come from the launching intent.
 * onCreate reads the extras, saved preferences and saved state, builds the grid and chips, and
 * then calls loadCards. loadCards picks a search by mode; most branches end in trackRequest, which
 * keeps the call in currentRequest and enqueues it with a ResultCallback that wraps a
 * mode-specific listener. Results come back through showResults or setCards, which replace
 * allCards. applyFilters then derives visibleCards (hidden kinds dropped, set filter, optional
 * sort) and submits only the first pageSize cards to the adapter. language may switch to English
 * during a Pokédex search, and loadCards restores it from defaultLanguage.
 */
package at.solmerel.pricedex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.util.SetCache;
import at.solmerel.pricedex.util.SetNameTable;
import at.solmerel.pricedex.util.SetsRepository;
import at.solmerel.pricedex.util.LocalizedCard;
import at.solmerel.pricedex.util.PokemonFormUtils;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.CardIdValidator;
import at.solmerel.pricedex.util.PokedexNames;
import at.solmerel.pricedex.util.AppUtils;

import callbacks.IllustratorCallback;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;

import app.handlers2.ActionDispatcher;

import java.text.Normalizer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.listeners.BrowseCardsCallback;
import app.ui.listeners.BrowseCardsClickListener;
import app.ui.listeners.BrowsePageCallback;
import app.ui.listeners.CardFilter;
import app.ui.listeners.CardListAdapter3;
import app.ui.listeners.ChipHelper;
import app.ui.listeners.GridSpacingDecoration;
import app.ui.listeners.ItemsListener;

import app.loader.ApiClientProvider;
import app.loader.BatchTask;

import net.ResultCallback;

import recycler.CardScrollListener;

import retrofit2.Call;

import sorting.CardSortComparator;

import app.ui.listeners.BrowseTask;

/**
 * Shows a grid of cards for one browse query: by illustrator, rarity, Pokémon,
 * variant category, variant species, or a plain card name search.
 */
public class BrowseCardsActivity extends AppCompatActivity {

    /**
     * Intent extra keys read in onCreate; a non-empty EXTRA_LANG overrides the app language, and
     * EXTRA_DEX_ID defaults to -1 when absent.
     */
    static final String EXTRA_MODE = "EXTRA_MODE";
    static final String EXTRA_QUERY = "EXTRA_QUERY";
    static final String EXTRA_DEX_ID = "EXTRA_DEX_ID";
    static final String EXTRA_TITLE = "EXTRA_TITLE";
    static final String EXTRA_LANG = "EXTRA_LANG";
    static final String EXTRA_VARIANT_KEY = "EXTRA_VARIANT_KEY";

    private static final String MODE_RARITY = "rarity";
    /**
     * The value used when EXTRA_MODE is missing or empty; loadCards checks for no branch with this
     * value, so it ends in the plain card-name search.
     */
    private static final String MODE_POKEMON = "exact_card_name";
    private static final String MODE_POKEMON_EXACT = "pokemon_exact";
    private static final String MODE_ILLUSTRATOR = "illustrator";
    private static final String MODE_VARIANT_CATEGORY = "variant_category";
    private static final String MODE_VARIANT_SPECIES = "variant_species";

    public static final int[] reloadOnStart = {2, 1, 0};
    /**
     * With SORT_AUTO, applyFilters keeps the cards in the order they arrived. It is also the
     * fallback for a stored sort mode outside 0..4.
     */
    private static final int SORT_AUTO = 0;
    /**
     * Five entries keyed 0 to 4, matching the range onCreate accepts for a saved sort mode;
     * updateFilterChips binds them to the sort chip with the current sortMode.
     */
    public static final ArrayList SORT_CHIPS = ChipHelper.buildItems(
            0, 2131887100, 2131887113,
            1, 2131887104, 2131887117,
            2, 2131887105, 2131887118,
            3, 2131887101, 2131887114,
            4, 2131887102, 2131887115);

    public MaterialToolbar toolbar;
    public ProgressBar loadingProgress;
    public ProgressBar moreProgress;
    public TextView emptyText;
    public TextView statusText;
    public RecyclerView cardList;

    public GridSpacingDecoration gridDecoration;
    public CardListAdapter3 cardAdapter;

    /**
     * Can change to "en" inside handleDexResult; defaultLanguage keeps the starting value so the
     * next loadCards can undo that switch.
     */
    public String language;
    public String defaultLanguage;
    public String mode;
    public String query;
    public String variantKey;
    /**
     * The most recently enqueued call, set by trackRequest and cancelled in onDestroy.
     */
    public Call currentRequest;
    /**
     * A set id; when non-empty, applyFilters keeps only cards whose getSetId equals it. It
     * survives recreation through the saved state.
     */
    public String setFilter;
    public int viewMode;

    /**
     * One worker thread, so BrowseTask jobs run one at a time in the order they were submitted. It
     * is shut down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * showResults treats a value above 0 as a partial result. loadCards resets it to 0, and
     * handleDexResult only falls back to English while it is 0.
     */
    public int pageOffset = 0;
    public boolean isEmptyState = false;
    /**
     * Page size and scroll position restored from saved state. setCards uses them once and then
     * resets them to 0 and NO_POSITION.
     */
    public int visibleLimit = 0;
    public int firstVisiblePosition = RecyclerView.NO_POSITION;
    public int dexId = -1;
    public boolean showPromos = false;
    public boolean showUnreleased = false;
    public int sortMode = SORT_AUTO;

    /**
     * allCards holds the whole last result. visibleCards holds the filtered, sorted subset, and
     * the adapter only receives its first pageSize entries.
     */
    public final ArrayList<SearchCard> allCards = new ArrayList<>();
    public final ArrayList<SearchCard> visibleCards = new ArrayList<>();
    public int pageSize = 48;
    public boolean loadingMore = false;
    public String currentTitle = "";

    /**
     * Keeps the first card seen for each id and skips null cards and empty ids. With the
     * LinkedHashMap this preserves first-seen order, e.g. ids [x-1, x-1, y-2] leave keys x-1 then
     * y-2, holding the first x-1 card.
     */
    public static void putUniqueCards(LinkedHashMap<String, SearchCard> target, List<SearchCard> cards) {
        for (SearchCard card : cards) {
            if (card == null || TextUtils.isEmpty(card.id) || target.containsKey(card.id)) {
                continue;
            }
            target.put(card.id, card);
        }
    }

    // Folds accents, case and punctuation so names can be compared loosely.
    public static String normalizeForSearch(String s) {
        if (s == null) {
            return "";
        }
        // NFD splits accented letters so the \p{M} pass can drop the marks. Every run of other
        // characters then becomes one space, e.g. "Pokémon’s Ex!" gives "pokemon s ex".
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT)
                .replace('\u2019', '\'').replaceAll("[^a-z0-9]+", " ").trim().replaceAll("\\s+", " ");
    }

    /**
     * Prefers the set id from the card; otherwise takes the card id before its last dash, e.g.
     * "sv01-025" gives "sv01". An id with no dash, or whose only dash is first (as in "-5"),
     * yields null.
     */
    public static String getSetId(SearchCard card) {
        if (card.set != null && !TextUtils.isEmpty(card.set.id)) {
            return card.set.id;
        }
        String id = card.id;
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        id = id.trim();
        int lastDash = id.lastIndexOf('-');
        if (lastDash <= 0) {
            return null;
        }
        return id.substring(0, lastDash);
    }

    /**
     * Tries sources in order: the card's own set name, SetCache for the current language,
     * SetsRepository, then SetNameTable. If none has a name it returns the set id itself, which
     * can be null.
     */
    public final String getSetName(SearchCard card) {
        String setId = getSetId(card);
        if (card.set != null && !TextUtils.isEmpty(card.set.name)) {
            return card.set.name;
        }
        String cachedName = SetCache.getSetName(this, language, setId);
        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }
        cachedName = SetsRepository.getInstance().getSetName(setId);
        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }
        cachedName = SetNameTable.lookupSetName(setId);
        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }
        return setId;
    }

    public final void setLoading(boolean loading) {
        loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (statusText != null) {
            statusText.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Setting isEmptyState before setCards makes applyFilters show the error text and make
     * emptyText clickable, with an empty list.
     */
    public final void showNoResults() {
        setLoading(false);
        isEmptyState = true;
        setCards(getString(R.string.browse_network_error), new ArrayList<SearchCard>());
    }

    public final void fetchInBackground(Collection<SearchCard> seed, CardFilter filter, String title) {
        // collected.values() from callers is a live view of the map, so it is copied on the
        // calling thread before the background task gets it.
        ArrayList<SearchCard> seedCopy = new ArrayList<>(seed);
        executor.execute(new BrowseTask(this, seedCopy, filter, title, 6));
    }

    public final void showResults(String title, ArrayList<SearchCard> cards) {
        setLoading(false);
        // An empty result on the first pass (pageOffset 0) shows the normal empty message through
        // setCards. Only an empty result after a later pass switches to the error state.
        if (cards.isEmpty() && pageOffset > 0) {
            showNoResults();
        } else {
            setCards(title, cards);
            // A non-empty result with pageOffset above 0 is shown but flagged with a snackbar
            // whose retry action is a BrowseCardsClickListener.
            if (pageOffset > 0) {
                Snackbar.make(cardList, R.string.browse_partial_error, Snackbar.LENGTH_LONG)
                        .setAction(R.string.action_retry, new BrowseCardsClickListener(this, 1))
                        .show();
            }
        }
    }

    public final void setCards(String title, ArrayList<SearchCard> cards) {
        allCards.clear();
        allCards.addAll(cards);
        currentTitle = title;
        // applyFilters always submits the first 48 cards. The block below enlarges that page only
        // when restoring after recreation.
        applyFilters();

        if (visibleLimit > 0 && !visibleCards.isEmpty()) {
            int savedLimit = visibleLimit;
            int savedFirstVisible = firstVisiblePosition;
            // Cleared before use so this restore runs once; later setCards calls keep the default
            // page.
            visibleLimit = 0;
            firstVisiblePosition = RecyclerView.NO_POSITION;
            // Never below 48: a saved limit of 96 with 70 visible cards sets pageSize 96 and
            // submits 70. A saved limit of 20 sets pageSize 48.
            pageSize = Math.max(48, savedLimit);
            int end = Math.min(pageSize, visibleCards.size());

            cardAdapter.submitList(
                    new ArrayList<>(visibleCards.subList(0, end)),
                    () -> {
                        // Scrolling waits for the submitList commit callback so that the saved
                        // position already exists in the adapter.
                        if (savedFirstVisible != RecyclerView.NO_POSITION) {
                            RecyclerView.LayoutManager layoutManager = cardList.getLayoutManager();
                            if (layoutManager instanceof GridLayoutManager) {
                                ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(savedFirstVisible, 0);
                            }
                        }
                    });
            updateLoadMore();
        }
    }

    public final void updateFilterChips() {
        Chip sortChip = (Chip) findViewById(R.id.chipSort);
        ChipHelper.bindChipSelection(sortChip, SORT_CHIPS, sortMode);

        Chip viewModeChip = (Chip) findViewById(R.id.chipViewMode);
        int vmTooltip;
        // Mode 1 labels the chip large, 2 normal, and any other value list. The chip shows as
        // checked for every mode except the default 2.
        switch (viewMode) {
            case 1:   vmTooltip = R.string.view_mode_large;  break;
            case 2:   vmTooltip = R.string.view_mode_normal; break;
            default:  vmTooltip = R.string.view_mode_list;   break;
        }
        viewModeChip.setText(viewModeChip.getContext().getString(vmTooltip));
        viewModeChip.setChecked(viewMode != 2);

        Chip setCheckChip = (Chip) findViewById(R.id.chipSet);
        String setLabel = getString(R.string.chip_label_set);
        String setName = null;
        // The chip names the set from the first card in allCards with a matching set id. It falls
        // back to the raw filter id if no card matches or the name is empty. With no filter,
        // setName stays null.
        if (!TextUtils.isEmpty(setFilter)) {
            for (SearchCard card : allCards) {
                if (card != null && TextUtils.equals(getSetId(card), setFilter)) {
                    setName = getSetName(card);
                    if (TextUtils.isEmpty(setName)) {
                        setName = setFilter;
                    }
                    break;
                }
            }
            if (setName == null) {
                setName = setFilter;
            }
        }
        ChipHelper.bindChipText(setCheckChip, setLabel, setName);
    }

    public final void updateLoadMore() {
        if (moreProgress == null) {
            return;
        }
        // True while filtered cards exist past the submitted page; the spinner also needs
        // loadingMore to be set.
        boolean hasVirtualMore = pageSize < visibleCards.size();
        moreProgress.setVisibility((loadingMore && hasVirtualMore) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void attachBaseContext(Context context) {
        PriceUtils.applyAppLanguage(context);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws edge to edge; the next line turns system insets into padding on the root view.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_browse_cards);
        AppUtils.applyInsetPadding(findViewById(R.id.browseRoot));

        language = PriceUtils.getAppLanguage(this);
        Intent intent = getIntent();
        if (intent != null) {
            String intentLang = intent.getStringExtra(EXTRA_LANG);
            if (!TextUtils.isEmpty(intentLang)) {
                language = intentLang;
            }
            mode = intent.getStringExtra(EXTRA_MODE);
            query = intent.getStringExtra(EXTRA_QUERY);
            dexId = intent.getIntExtra(EXTRA_DEX_ID, -1);
            variantKey = intent.getStringExtra(EXTRA_VARIANT_KEY);
        }
        // Taken after any intent override, so loadCards restores the language the screen was
        // opened with.
        defaultLanguage = language;
        if (TextUtils.isEmpty(mode)) {
            mode = MODE_POKEMON;
        }
        // After this, query is never null and has no surrounding whitespace, which the mode
        // branches in loadCards rely on.
        if (query == null) {
            query = "";
        } else {
            query = query.trim();
        }
        showPromos = AppUtils.shouldShowVirtualCards(this);
        showUnreleased = AppUtils.shouldShowSpecialCollections(this);
        int savedSort = getSharedPreferences("pricedex_ui", MODE_PRIVATE).getInt("browse_cards_sort_mode", SORT_AUTO);
        // A stored value outside 0..4, e.g. 7, falls back to SORT_AUTO. Likewise a stored view
        // mode outside 0..2 falls back to 2.
        sortMode = (savedSort < 0 || savedSort > 4) ? SORT_AUTO : savedSort;
        int savedView = getSharedPreferences("pricedex_view_modes", MODE_PRIVATE)
                .getInt("browse", 2);
        viewMode = (savedView >= 0 && savedView <= 2)
                ? savedView : 2;
        // Only present on recreation; the values restored here are used by applyFilters and by the
        // first setCards call.
        if (savedInstanceState != null) {
            setFilter = savedInstanceState.getString("browse_set_filter");
            visibleLimit = savedInstanceState.getInt("browse_visible_limit", 0);
            firstVisiblePosition = savedInstanceState.getInt(
                    "browse_first_visible", RecyclerView.NO_POSITION);
        }

        toolbar = (MaterialToolbar) findViewById(R.id.browseToolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        moreProgress = (ProgressBar) findViewById(R.id.moreProgress);
        emptyText = (TextView) findViewById(R.id.emptyText);

        statusText = (TextView) findViewById(R.id.statusText);
        cardList = (RecyclerView) findViewById(R.id.cardList);

        // setGridSpan below replaces this layout manager and also adds the spacing decoration.
        cardList.setLayoutManager(new GridLayoutManager(BrowseCardsActivity.this, PriceUtils.columnCountFor(BrowseCardsActivity.this, viewMode)));
        cardList.setItemAnimator(null);
        cardList.setHasFixedSize(true);
        cardAdapter = new CardListAdapter3(this);
        cardList.setAdapter(cardAdapter);
        setGridSpan(viewMode);
        cardList.addOnScrollListener(new CardScrollListener(this, 1));

        String title = intent != null ? intent.getStringExtra(EXTRA_TITLE) : null;
        // In pokemon_exact mode a known localized Pokédex name wins over EXTRA_TITLE. Otherwise a
        // missing title falls back by mode, and rarity mode formats the query into a string
        // resource.
        String pokedexName = MODE_POKEMON_EXACT.equals(mode) ? PokedexNames.getLocalizedName(dexId, language) : null;
        if (pokedexName != null) {
            toolbar.setTitle(pokedexName);
        } else {
            if (TextUtils.isEmpty(title)) {
                if (MODE_RARITY.equals(mode)) {
                    title = getString(2131886361, query);
                } else if (MODE_VARIANT_CATEGORY.equals(mode)) {
                    title = getVariantTitle();
                } else {
                    title = query;
                }
            }
            toolbar.setTitle(title);
        }

        // Subtitle texts are looked up here but never shown.
        if (!MODE_ILLUSTRATOR.equals(mode) && !MODE_POKEMON_EXACT.equals(mode) && !MODE_RARITY.equals(mode)) {
            if (MODE_VARIANT_CATEGORY.equals(mode)) {
                if ("regional".equals(variantKey)) {
                    getString(2131887193);
                } else if ("mega".equals(variantKey)) {
                    getString(2131887191);
                } else if ("dynamax".equals(variantKey)) {
                    getString(2131887188);
                }
            } else if (MODE_VARIANT_SPECIES.equals(mode)) {
                getVariantTitle();
            } else {
                getString(2131886359);
            }
        }
        // The subtitle is cleared here, and applyFilters clears it again on every pass.
        toolbar.setSubtitle(null);
        toolbar.setNavigationOnClickListener(new BrowseCardsClickListener(this, 0));

        // The sort, view-mode and set chips each get a BrowseTask that differs only in its int
        // argument.
        ChipHelper.setupCheckableChip((Chip) findViewById(R.id.chipSort), new BrowseTask(this, 0));
        ChipHelper.setupCheckableChip((Chip) findViewById(R.id.chipViewMode), new BrowseTask(this, 1));
        Chip setChip = (Chip) findViewById(R.id.chipSet);
        // The set chip is visible only in pokemon_exact mode.
        setChip.setVisibility(MODE_POKEMON_EXACT.equals(mode) ? View.VISIBLE : View.GONE);
        ChipHelper.setupCheckableChip(setChip, new BrowseTask(this, 2));
        updateFilterChips();
        // The retry listener is attached now but stays inactive until applyFilters makes emptyText
        // clickable in the error state.
        emptyText.setOnClickListener(new BrowseCardsClickListener(this, 2));
        emptyText.setClickable(false);

        // Runs last because it uses the views, adapter and language set up above.
        loadCards();
    }

    @Override
    public final void onDestroy() {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        // shutdownNow drops queued BrowseTask jobs and interrupts a running one.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("browse_set_filter", setFilter);
        // While the restored limit has not been used yet, it is saved again; otherwise the current
        // pageSize is saved, so the next setCards restores as many cards as were shown.
        outState.putInt("browse_visible_limit", visibleLimit > 0 ? visibleLimit : pageSize);
        int firstVisible = RecyclerView.NO_POSITION;
        RecyclerView.LayoutManager layoutManager = cardList.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            firstVisible = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        outState.putInt("browse_first_visible", visibleLimit > 0
                ? firstVisiblePosition
                : firstVisible);
    }

    /**
     * Detaches the adapter, installs a layout manager with the column count for the mode, swaps
     * the spacing decoration and reattaches the adapter. Spacing is 6 dp for mode 1, 12 for mode 0
     * and 10 otherwise, e.g. 10 dp at density 2.75 rounds to 28 px.
     */
    public final void setGridSpan(int mode) {
        cardList.setAdapter(null);
        cardList.setLayoutManager(new GridLayoutManager(BrowseCardsActivity.this,
                PriceUtils.columnCountFor(BrowseCardsActivity.this, mode)));
        // The old decoration is removed first so spacing does not stack when the mode changes.
        if (gridDecoration != null) {
            cardList.removeItemDecoration(gridDecoration);
        }
        int spacing = mode == 1 ? 6 : mode == 0 ? 12 : 10;
        gridDecoration = new GridSpacingDecoration(
                Math.round(spacing * getResources().getDisplayMetrics().density),
                PriceUtils.columnCountFor(BrowseCardsActivity.this, mode), 0);
        cardList.addItemDecoration(gridDecoration);
        cardList.setAdapter(cardAdapter);
    }

    /**
     * Rebuilds visibleCards from allCards. Pocket cards need showPromos, special-set cards need
     * showUnreleased, and the set filter must match when one is set.
     */
    public final void applyFilters() {
        visibleCards.clear();
        for (SearchCard card : allCards) {
            if (card == null) {
                continue;
            }
            if (!showPromos && CardIdValidator.isPocketCard(card)) {
                continue;
            }
            if (!showUnreleased && PriceUtils.isSpecialSetCard(card)) {
                continue;
            }
            if (!TextUtils.isEmpty(setFilter) && !TextUtils.equals(getSetId(card), setFilter)) {
                continue;
            }
            visibleCards.add(card);
        }
        // Sorting is skipped for SORT_AUTO and for lists with fewer than two cards.
        if (sortMode != SORT_AUTO && visibleCards.size() >= 2) {
            Collections.sort(visibleCards, new CardSortComparator(this, 2));
        }
        // Every filter or sort change starts again from a 48-card page.
        pageSize = 48;
        int end = Math.min(48, visibleCards.size());
        cardAdapter.submitList(new ArrayList<>(visibleCards.subList(0, end)), null);
        updateLoadMore();
        boolean empty = visibleCards.isEmpty();
        cardList.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The error text takes priority; otherwise an empty list formats currentTitle into the
        // empty-state message.
        if (isEmptyState) {
            emptyText.setText(R.string.browse_network_error);
        } else {
            emptyText.setText(empty ? getString(R.string.set_empty_state, currentTitle) : currentTitle);
        }
        emptyText.setClickable(isEmptyState);
        if (toolbar != null) {
            toolbar.setSubtitle(null);
        }
        updateFilterChips();
    }

    public final void handleDexResult(int dexId, LinkedHashMap<String, SearchCard> collected) {
        // Only on the first pass, with nothing found, in a language other than "en" or "ja": the
        // language switches to "en" and the same Pokédex number is queried again. Because language
        // is now "en", a second empty result goes to showResults, e.g. "de" with no cards retries
        // once in English.
        if (collected.isEmpty() && pageOffset == 0 && !"en".equalsIgnoreCase(language) && !"ja".equalsIgnoreCase(language)) {
            language = "en";
            searchByDexId(dexId, collected);
            return;
        }
        String localizedName = PokedexNames.getLocalizedName(dexId, language);
        ArrayList<SearchCard> cards = new ArrayList<>(collected.values());
        // Uses the localized name in the current language, which may now be English, and falls
        // back to the query text.
        showResults(getString(R.string.empty_pokemon, localizedName != null ? localizedName : query), cards);
    }

    /**
     * Maps variantKey to a title; any key other than regional, mega or dynamax gives the extras
     * title.
     */
    public final String getVariantTitle() {
        if ("regional".equals(variantKey)) {
            return getString(R.string.browse_title_regional);
        }
        if ("mega".equals(variantKey)) {
            return getString(R.string.browse_title_mega);
        }
        if ("dynamax".equals(variantKey)) {
            return getString(R.string.browse_title_gigantamax);
        }
        return getString(R.string.browse_title_extras);
    }

    /**
     * Resets the error state and pass counter, restores the starting language, shows the spinner
     * and starts the search for the current mode.
     */
    public final void loadCards() {
        isEmptyState = false;
        pageOffset = 0;
        if (!TextUtils.isEmpty(defaultLanguage)) {
            language = defaultLanguage;
        }
        emptyText.setVisibility(View.GONE);
        setLoading(true);

        if (MODE_ILLUSTRATOR.equals(mode)) {
            searchIllustrator(0);
            return;
        }

        if (MODE_POKEMON_EXACT.equals(mode)) {
            // A positive intent dexId is used first; otherwise one is looked up from the query
            // words. If neither works, a non-empty query falls back to a name search and an empty
            // one gives an empty result without a request.
            int resolvedDexId = dexId > 0 ? dexId : PokedexNames.findDexNumberByWords(query);
            if (resolvedDexId > 0) {
                searchByDexId(resolvedDexId, new LinkedHashMap<>());
                return;
            }
            if (!TextUtils.isEmpty(query)) {
                Call api = ((CachingTcgDexService) ApiClientProvider.getService()).searchCards(language, query);
                trackRequest(api, new BrowseCardsCallback(this, 5));
                return;
            }
            showResults(getString(R.string.empty_pokemon, query), new ArrayList<>());
            return;
        }

        if (MODE_RARITY.equals(mode)) {
            // An empty rarity gives an empty result without a request; otherwise the rarity is
            // sent as a query-map filter.
            if (TextUtils.isEmpty(query)) {
                showResults(getString(R.string.empty_rarity, query), new ArrayList<>());
                return;
            }
            AbstractMap<String, String> params = new LinkedHashMap<>();
            params.put("rarity", query);
            Call api = ((CachingTcgDexService) ApiClientProvider.getService()).listCardsByQueryMap(language, params);
            trackRequest(api, new BrowseCardsCallback(this, 0));
            return;
        }

        if (MODE_VARIANT_CATEGORY.equals(mode)) {
            // Each prefix for the variant key is searched in turn through searchSpeciesFrom; an
            // empty prefix list ends at once with the not-found title.
            java.util.List<String> prefixes = PokemonFormUtils.prefixesFor(variantKey, language);
            if (prefixes.isEmpty()) {
                showResults(getString(R.string.profile_not_found), new ArrayList<>());
            } else {
                searchSpeciesFrom(prefixes, 0,
                        new LinkedHashMap<String, SearchCard>(),
                        new BrowseCardsCallback(this, 4),
                        getString(R.string.profile_not_found));
            }
            return;
        }

        if (MODE_VARIANT_SPECIES.equals(mode)) {
            String category = variantKey;
            // The first form of this category whose normalized base or raw name equals the
            // normalized query is used; an empty query skips the loop and gives the empty-form
            // result.
            String wanted = PokemonFormUtils.normalize(query);
            LocalizedCard match = null;
            if (!wanted.isEmpty()) {
                for (LocalizedCard f : PokemonFormUtils.formsOfType(category)) {
                    if (PokemonFormUtils.normalize(f.baseName).equals(wanted)
                            || PokemonFormUtils.normalize(f.rawName).equals(wanted)) {
                        match = f;
                        break;
                    }
                }
            }
            if (match == null) {
                showResults(getString(R.string.empty_form, query), new ArrayList<>());
                return;
            }
            String title = getString(R.string.empty_form, match.displayName(language));
            // German searches only the form's localized name; every other language searches all of
            // the form's entries.
            java.util.List<String> searchNames = PokemonFormUtils.isGerman(language)
                    ? Collections.singletonList(match.localizedName())
                    : match.entries;
            if (searchNames.isEmpty()) {
                showResults(title, new ArrayList<>());
            } else {
                searchSpeciesFrom(searchNames, 0,
                        new LinkedHashMap<String, SearchCard>(),
                        new ActionDispatcher(this, match),
                        title);
            }
            return;
        }

        // Reached for MODE_POKEMON and any unrecognized mode: a plain card-name search.
        TcgDexService service = ApiClientProvider.getService();
        Call api = ((CachingTcgDexService) service).searchCards(language, query);
        trackRequest(api, new BrowseCardsCallback(this, 6));
    }

    /**
     * strategy indexes three query maps in order: illustrator, illustrator.name, then artist. The
     * IllustratorCallback gets the index, and an index of 3 or more ends with the
     * empty-illustrator result.
     */
    public final void searchIllustrator(int strategy) {
        AbstractMap<String, String> byIllustrator = new LinkedHashMap<>();
        byIllustrator.put("illustrator", query);
        AbstractMap<String, String> byIllustratorName = new LinkedHashMap<>();
        byIllustratorName.put("illustrator.name", query);
        AbstractMap<String, String> byArtist = new LinkedHashMap<>();
        byArtist.put("artist", query);
        List<Map<String, String>> strategies = Arrays.asList(byIllustrator, byIllustratorName, byArtist);
        if (strategy >= strategies.size()) {
            showResults(getString(R.string.empty_illustrator, query), new ArrayList<>());
            return;
        }
        TcgDexService service = ApiClientProvider.getService();
        Call api = ((CachingTcgDexService) service).listCardsByQueryMap(
                language, strategies.get(strategy));
        trackRequest(api, new IllustratorCallback(this, strategy));
    }

    public final void searchByDexId(int dexId, LinkedHashMap<String, SearchCard> collected) {
        TcgDexService service = ApiClientProvider.getService();
        AbstractMap<String, String> params = new LinkedHashMap<>();
        // The dex filter is sent as "eq:" plus the number, e.g. 25 gives "eq:25".
        params.put("dexId", "eq:" + dexId);
        Call api = ((CachingTcgDexService) service).listCardsByQueryMap(language, params);
        trackRequest(api, new BatchTask(this, collected, dexId));
    }

    /**
     * Searches names[index] and gives BrowsePageCallback the names, index, shared map, filter and
     * title. Once index reaches the list size, the map's cards go to fetchInBackground, so an
     * empty list goes straight there with an empty map.
     */
    public final void searchSpeciesFrom(List<String> names, int index,
            LinkedHashMap<String, SearchCard> collected,
            CardFilter filter, String title) {
        if (index >= names.size()) {
            fetchInBackground(collected.values(), filter, title);
            return;
        }
        TcgDexService service = ApiClientProvider.getService();
        Call api = ((CachingTcgDexService) service).searchCards(language, names.get(index));
        trackRequest(api, new BrowsePageCallback(this, collected, names, index, filter, title));
    }

    /**
     * Only the latest call is kept in currentRequest, so onDestroy cancels just that one.
     */
    public final void trackRequest(Call call, ItemsListener listener) {
        currentRequest = call;
        call.enqueue(new ResultCallback(this, listener, 15, false));
    }

}

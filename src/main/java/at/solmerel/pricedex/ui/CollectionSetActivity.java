/*
 * Shows one card set, or the set plus its alias codes, as a paged grid with a collection summary,
 * sort and owned/missing filters, multi-selection and export. onCreate reads the intent extras and
 * saved preferences and wires up the views. onResume then either starts a full load through
 * fetchSetDetail or posts a lighter RefreshTask. The remote detail goes to applyRemoteDetail and
 * the local store goes to loadLocalCards; both refill allCards and then call refreshSummary.
 * refreshSummary recomputes the summary, filters and sorts into filteredCards, and hands the first
 * visibleRowLimit rows to the adapter through refreshVisibleRows. loadGeneration,
 * loadingInProgress and the cancelable calls are shared with callbacks and background tasks.
 */
package at.solmerel.pricedex.ui;


import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import app.callbacks.LoadCallback;
import app.loader.ApiClientProvider;
import app.refresh.RefreshTask;
import app.runners.BackgroundTask;
import app.ui.listeners.CardListAdapter2;
import app.ui.listeners.ChipHelper;
import app.ui.listeners.CollectionSetChipListener;
import app.ui.listeners.CollectionSetClickListener;
import app.ui.listeners.CollectionSetExportTask;
import app.ui.listeners.CollectionSetMenuListener;
import app.ui.listeners.CollectionSetTask;
import app.ui.listeners.CollectionSyncFunction;
import app.ui.listeners.FileCreator;
import app.ui.listeners.GridSpacingDecoration;
import app.ui.listeners.ListDiffCallback;
import app.ui.listeners.ExportResultConsumer;
import app.ui.listeners.CollectionEntryDraft;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardImages;
import at.solmerel.pricedex.util.CardSortComparator;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.SetAliases;
import at.solmerel.pricedex.util.SetCache;
import at.solmerel.pricedex.util.SetsRepository;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;



import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;


/**
 * Shows the cards of one set with sort, filter and view modes and a collection summary.
 */
public class CollectionSetActivity extends AppCompatActivity {

    /**
     * Keys read from the launching Intent in onCreate; a caller must store its values under these
     * exact strings or the defaults apply.
     */
    private static final String EXTRA_SET_ID = "EXTRA_SET_ID";
    private static final String EXTRA_SET_NAME = "EXTRA_SET_NAME";
    private static final String EXTRA_LANG = "EXTRA_LANG";
    private static final String EXTRA_SHOW_ALL = "EXTRA_SHOW_ALL";

    public static final int[] MODE_ORDER = {2, 0};
    /**
     * Starting page size for rows given to the adapter; visibleRowLimit returns to it whenever the
     * filters change and is never restored below it.
     */
    private static final int INITIAL_VISIBLE_ROWS = 60;
    /**
     * Values of ownedFilterMode; only a stored value of exactly 1 selects the percentage mode,
     * anything else means the cards mode.
     */
    private static final int OWNED_FILTER_PERCENTAGE = 1;
    private static final int OWNED_FILTER_CARDS = 0;

    public String setId;
    public String setName;
    public String language;
    public boolean showAllSets;

    public String currencyCode;
    public String lastCurrency;

    public MaterialToolbar toolbar;
    public RecyclerView cardGrid;
    public TextView emptyText;
    public ProgressBar loadingBar;
    public ProgressBar loadMoreBar;
    public ProgressBar completionBar;

    public CardListAdapter2 cardAdapter;
    public Snackbar snackbar;

    /**
     * allCards holds every card of the set and its aliases from the last load. visibleCards and
     * filteredCards both receive the filtered, sorted list in refreshSummary, and only the first
     * visibleRowLimit entries of filteredCards reach the adapter.
     */
    public final ArrayList<CollectionEntryDraft> allCards       = new ArrayList<>();
    public final ArrayList<CollectionEntryDraft> visibleCards   = new ArrayList<>();
    public final ArrayList<CollectionEntryDraft> filteredCards  = new ArrayList<>();

    /**
     * Count of filtered cards shown in the grid; it is saved in onSaveInstanceState and restored
     * with INITIAL_VISIBLE_ROWS as a floor.
     */
    public int visibleRowLimit = INITIAL_VISIBLE_ROWS;
    public boolean loadingMoreRows = false;

    /**
     * Valid values are 1 to 4, matching the keys in sortOptions; any saved value outside that
     * range reverts to 1.
     */
    public int sortMode = 1;
    /**
     * Both filters apply together in refreshSummary, so if both are true no card passes, because
     * ownedCount cannot be both above zero and at most zero.
     */
    public boolean onlyOwned   = false;
    public boolean onlyMissing = false;

    public boolean selectionEnabled = false;
    /**
     * Ids of the selected cards; the set keeps each id once, and getSelectedCards walks allCards,
     * so its result follows allCards order rather than click order.
     */
    public final LinkedHashSet<String> selectedIds = new LinkedHashSet<>();
    public ActionMode actionMode;
    public MaterialCardView summaryCard;
    public ImageView setLogo;
    public View logoContainer;
    public TextView summaryTitle;
    public TextView summaryDetails;
    public TextView summaryCount;
    public TextView ownedHint;
    public TextView summaryName;

    public String releaseDate;
    public String setLogoUrl;
    public int totalCardCount = 0;

    /**
     * Only switches which hint text ownedHint shows; it does not change filtering or counting.
     */
    public int ownedFilterMode = OWNED_FILTER_CARDS;

    /**
     * Cancelled and cleared in onStop; fetchSetDetail cancels any previous detailCall before it
     * replaces it.
     */
    public Call detailCall;
    public Call listCall;
    /**
     * Both are emptied in onStop together with the call cancellation.
     */
    public final ArrayDeque activeRequests = new ArrayDeque<>();
    public final HashSet activeRequestSet = new HashSet<>();
    /**
     * onResume uses the light RefreshTask only while this is true and currencyCode is unchanged;
     * showRetrySnackbar clears it, so the next resume after a failure does a full fetch.
     */
    public boolean needsRefresh = false;
    /**
     * Incremented on each fetchSetDetail and passed to LoadCallback and RefreshTask together with
     * the work it belongs to.
     */
    public int loadGeneration = 0;
    /**
     * Set by showRetrySnackbar after a failed load and cleared by fetchSetDetail; with no cards it
     * turns the empty text into a retry target.
     */
    public boolean offlineMode = false;
    /**
     * Guards loadInBackground so a second job is ignored while one runs; deliverResult clears it.
     */
    public boolean loadingInProgress = false;

    /**
     * Pairs each sort mode with its option text and chip label: 2 and 1 sort by number descending
     * and ascending, 3 and 4 by name ascending and descending. updateFilterChips reads it.
     */
    public static final ArrayList sortOptions = ChipHelper.buildItems(
        2, R.string.sort_option_number_desc, R.string.sort_chip_number_desc,
        1, R.string.sort_option_number_asc, R.string.sort_chip_number_asc,
        3, R.string.sort_option_name_asc, R.string.sort_chip_name_asc,
        4, R.string.sort_option_name_desc, R.string.sort_chip_name_desc
    );

    /**
     * After onCreate this is 0 or 2; it picks the grid column count and the view chip label.
     */
    public int viewMode;
    /** The view modes offered by the view chip. */
    public static final int[] modeOrder = {0, 2};

    /**
     * The app language is applied to the base context before super, so every resource lookup of
     * this activity uses it.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        PriceUtils.applyAppLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        // Draws edge to edge, and the root view gets the system bar insets as padding instead.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_collection_set);
        AppUtils.applyInsetPadding(findViewById(R.id.root_collection_set));

        Intent i = getIntent();
        // trimToNull turns blank extras into null, so later isEmpty checks treat them as missing.
        setId     = AppUtils.trimToNull(i.getStringExtra(EXTRA_SET_ID));
        setName   = AppUtils.trimToNull(i.getStringExtra(EXTRA_SET_NAME));
        String intentLang = AppUtils.trimToNull(i.getStringExtra(EXTRA_LANG));
        // Map the requested language onto the supported card languages.
        String lang = "en";
        // Prefix matching maps region forms onto the base code, e.g. "pt-BR" gives "pt", "jp"
        // gives "ja", and "nl" or a missing extra stays "en".
        if (!TextUtils.isEmpty(intentLang)) {
            String normalized = intentLang.trim().toLowerCase(Locale.ROOT);
            if (normalized.startsWith("de")) {
                lang = "de";
            } else if (normalized.startsWith("fr")) {
                lang = "fr";
            } else if (normalized.startsWith("it")) {
                lang = "it";
            } else if (normalized.startsWith("es")) {
                lang = "es";
            } else if (normalized.startsWith("pt")) {
                lang = "pt";
            } else if (normalized.startsWith("ja") || normalized.startsWith("jp")) {
                lang = "ja";
            }
        }
        language = lang;
        showAllSets = i.getBooleanExtra(EXTRA_SHOW_ALL, false);

        // Restore the saved sort mode and filters.
        SharedPreferences globalPrefs = getSharedPreferences("pricedex_ui", MODE_PRIVATE);
        // The key is scoped per set and per mode, e.g. setId "sv1" outside show-all mode reads
        // "collection_set_sort_mode:sv1".
        int sm = globalPrefs.getInt(sortPrefKey(), 1);
        if (sm < 1 || sm > 4) {
            sm = 1;
        }
        sortMode = sm;
        onlyOwned = globalPrefs.getBoolean(ownedPrefKey(), false);
        onlyMissing = globalPrefs.getBoolean(missingPrefKey(), false);
        // Drop the obsolete illustration-only filter preference.
        {
            SharedPreferences.Editor editor = globalPrefs.edit();
            // Builds the key with the same prefix-plus-set-id scheme as sortPrefKey, so the key
            // removed is the one stored per set.
            String prefix = showAllSets ? "show_all_set_only_illustration" : "collection_set_only_illustration";
            String sid = AppUtils.trimToNull(setId);
            String keyToRemove = TextUtils.isEmpty(sid) ? prefix : prefix + ":" + sid;
            editor.remove(keyToRemove).apply();
        }
        // The mode preference is global rather than per set, unlike sort and filters.
        ownedFilterMode = globalPrefs.getInt("collection_set_owned_mode", OWNED_FILTER_CARDS) == OWNED_FILTER_PERCENTAGE
            ? OWNED_FILTER_PERCENTAGE
            : OWNED_FILTER_CARDS;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new CollectionSetClickListener(this, 2));
        toolbar.setTitle(AppUtils.firstNonEmpty(setName, getString(R.string.title_collection_set_placeholder)));
        toolbar.inflateMenu(R.menu.menu_collection_set);
        toolbar.setOnMenuItemClickListener(new CollectionSetMenuListener(this, 2));

        // Saved view mode; the legacy mode 1 falls back to 0.
        int modeRaw = getSharedPreferences("pricedex_view_modes", MODE_PRIVATE).getInt("collection_set", 2);
        if (modeRaw < 0 || modeRaw > 2) modeRaw = 2;
        viewMode = modeRaw;
        if (viewMode == 1) viewMode = 0;

        cardGrid     = findViewById(R.id.card_grid);
        emptyText    = findViewById(R.id.empty_text);
        loadingBar   = findViewById(R.id.loading_bar);
        loadMoreBar  = findViewById(R.id.load_more_bar);
        completionBar = findViewById(R.id.set_completion_bar);
        ownedHint    = findViewById(R.id.owned_metric_hint);
        summaryCard  = findViewById(R.id.set_summary_card);
        setLogo      = findViewById(R.id.set_logo);
        logoContainer = findViewById(R.id.logo_container);
        summaryTitle = findViewById(R.id.set_summary_title);
        summaryName = findViewById(R.id.set_summary_name);
        summaryDetails = findViewById(R.id.set_summary_details);
        summaryCount = findViewById(R.id.set_summary_count);

        // Grid with the column count of the current view mode.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;
        // The span count comes from columnCountFor for the current view mode.
        final GridLayoutManager glm = new GridLayoutManager(this, PriceUtils.columnCountFor(this, viewMode));
        cardGrid.setLayoutManager(glm);
        // Adds 10 dp of spacing in both directions between grid items.
        cardGrid.addItemDecoration(new GridSpacingDecoration(
            AppUtils.dpToPx(this, 10),
            AppUtils.dpToPx(this, 10),
            1));

        cardAdapter = new CardListAdapter2(
            new CollectionSetMenuListener(this, 3),
            new CollectionSetMenuListener(this, 4)
        );
        // The adapter is new here, so this only notifies if it already holds items.
        int itemCount = cardAdapter.items.size();
        if (itemCount > 0) {
            cardAdapter.notifyItemRangeChanged(0, itemCount, null);
        }
        cardGrid.setAdapter(cardAdapter);

        cardGrid.addOnScrollListener(new recycler.ChecklistScrollListener(this, 2));

        if (ownedHint != null) {
            if (ownedFilterMode == OWNED_FILTER_PERCENTAGE) {
                ownedHint.setText(R.string.opened_metric_hint);
            } else {
                ownedHint.setText(R.string.owned_metric_hint);
            }
        }
        ChipHelper.setupCheckableChip((Chip) findViewById(R.id.chip_sort_mode), new CollectionSetTask(this, 3));
        ChipHelper.setupCheckableChip((Chip) findViewById(R.id.chip_view_mode), new CollectionSetTask(this, 4));
        Chip ownedChip = findViewById(R.id.chip_only_owned);
        Chip missingChip = findViewById(R.id.chip_only_missing);
        ownedChip.setOnClickListener(new CollectionSetChipListener(this, ownedChip, 1));
        missingChip.setOnClickListener(new CollectionSetChipListener(this, missingChip, 0));
        // Syncs all four chips with the restored sort mode, view mode and filters; it needs the
        // chips looked up above.
        updateFilterChips();
        // Read again in onResume, which compares it with lastCurrency to decide between a full and
        // a light reload.
        currencyCode = AppUtils.getUserId(this);

        // Only an actual restore raises the page size; a fresh start keeps INITIAL_VISIBLE_ROWS.
        if (b != null) {
            visibleRowLimit = Math.max(INITIAL_VISIBLE_ROWS, b.getInt("visible_row_limit", INITIAL_VISIBLE_ROWS));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        currencyCode = AppUtils.getUserId(this);
        // Reload fully unless the data of the same user is already shown.
        if (!needsRefresh || !TextUtils.equals(currencyCode, lastCurrency)) {
            fetchSetDetail();
            return;
        }
        Context appCtx = getApplicationContext();
        // The values are captured on the main thread before the task is posted, so the task sees
        // the user and generation of this resume.
        String cc = currencyCode;
        int loadGen = loadGeneration;
        AppExecutors.runOnCollectionThread(new RefreshTask(this, appCtx, cc, loadGen, 5));
    }

    @Override public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("visible_row_limit", visibleRowLimit);
    }

    @Override
    public final void onStop() {
        // Pending network calls are cancelled so no callback runs after the activity stops.
        if (detailCall != null) { detailCall.cancel(); detailCall = null; }
        if (listCall != null) { listCall.cancel(); listCall = null; }
        activeRequests.clear();
        activeRequestSet.clear();
        setLoadingVisible(detailCall != null);
        super.onStop();
    }

    public final void setLoadingVisible(boolean visible) {
        if (loadingBar != null) {
            loadingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts a full load. Without a set id it only reads local data; otherwise it bumps
     * loadGeneration and enqueues the detail request.
     */
    public final void fetchSetDetail() {
        lastCurrency = currencyCode;
        offlineMode = false;
        if (snackbar != null) { snackbar.dismiss(); snackbar = null; }
        // Without a set id there is nothing to request, so the local store is the only source and
        // no loading bar is shown.
        if (TextUtils.isEmpty(setId)) {
            loadLocalCards();
            return;
        }

        // The previous detail request is cancelled so only the newest generation can deliver.
        if (detailCall != null) { detailCall.cancel(); }
        int gen = ++loadGeneration;
        setLoadingVisible(true);
        // The empty text is hidden while the first load runs, so no "no cards" message flashes
        // before data arrives.
        if (allCards.isEmpty()) {
            emptyText.setVisibility(View.GONE);
        }
        TcgDexService service = ApiClientProvider.getService();
        // The cast requires getService to return a CachingTcgDexService; any other type throws
        // ClassCastException here.
        detailCall = ((CachingTcgDexService) service).getSetDetail(language, setId);
        detailCall.enqueue(new LoadCallback(this, gen, 11));
    }

    /**
     * Falls back to the locally stored cards, marks the screen offline and shows a retry snackbar.
     * The message says whether stale local data is shown or nothing at all.
     */
    public final void showRetrySnackbar() {
        needsRefresh = false;
        offlineMode = true;
        loadLocalCards();
        View root = findViewById(android.R.id.content);
        int msgRes = allCards.isEmpty() ? R.string.snackbar_collection_load_error_empty
            : R.string.snackbar_collection_load_error_stale;
        // -2 is Snackbar.LENGTH_INDEFINITE, so the bar stays until dismissed; fetchSetDetail
        // dismisses it on the next load.
        snackbar = Snackbar.make(root, root.getResources().getText(msgRes), -2);
        snackbar.setAction(R.string.action_retry, new CollectionSetClickListener(this, 0));
        snackbar.show();
    }

    /**
     * Builds allCards from the collection store only, so only cards stored for this user appear,
     * together with cached release date, symbol and total.
     */
    public final void loadLocalCards() {
        releaseDate = SetCache.getReleaseDate(this, language, setId);
        setLogoUrl = SetCache.getSetSymbol(this, language, setId);
        // Cards stored under the set id and under each of its alias codes are combined into one
        // list.
        ArrayList<CollectionCard> combined = new ArrayList<>(CollectionStore.listBySet(this, currencyCode, setId));
        for (String alias : SetAliases.getCodesForAlias(setId)) {
            combined.addAll(CollectionStore.listBySet(this, currencyCode, alias));
        }
        ArrayList<CollectionEntryDraft> newCards = new ArrayList<>();
        for (CollectionCard c : combined) {
            CollectionEntryDraft card = new CollectionEntryDraft();
            card.cardId = c.cardId;
            card.name = c.name;
            card.localId = c.localId;
            card.image = c.image;
            card.setId = c.setId;
            card.setName = c.setName;
            card.lang = language;
            applyIllustrationPref(card);
            card.ownedCount = c.ownedCount;
            card.favorite = c.favorite;
            card.bookmarked = c.bookmarked;
            card.updatedAt = c.updatedAt;
            newCards.add(card);
        }
        SetListItem item = SetCache.getSetItem(this, language, setId);
        // Prefers total and falls back to official when total is zero, e.g. total 0 and official
        // 165 gives 165; with no cached item it is 0.
        totalCardCount = (item != null && item.cardCount != null)
            ? (item.cardCount.total > 0 ? item.cardCount.total : item.cardCount.official)
            : 0;
        // Alias totals are added only when the main set's total is known; otherwise the total
        // stays 0 and refreshSummary shows the count without a percentage.
        if (totalCardCount > 0) {
            for (String alias : SetAliases.getCodesForAlias(setId)) {
                SetListItem aliasItem = SetCache.getSetItem(this, language, alias);
                int aliasTotal = (aliasItem != null && aliasItem.cardCount != null)
                    ? (aliasItem.cardCount.total > 0 ? aliasItem.cardCount.total : aliasItem.cardCount.official)
                    : 0;
                totalCardCount += aliasTotal;
            }
        }
        allCards.clear();
        allCards.addAll(newCards);
        refreshSummary();
    }

    /**
     * The result follows the remote order and length, and cards only in local are dropped. For a
     * matching id the local copy wins field by field and remote fills its empty fields, e.g. local
     * name empty and remote name "Pikachu" gives "Pikachu". With duplicate local ids the last one
     * wins.
     */
    public static ArrayList<CollectionCard> mergeCardLists(ArrayList<CollectionCard> remote, ArrayList<CollectionCard> local) {
        HashMap<String, CollectionCard> localById = new HashMap<>();
        for (CollectionCard c : local) {
            if (c != null && c.cardId != null) {
                localById.put(c.cardId, c);
            }
        }
        ArrayList<CollectionCard> merged = new ArrayList<>(remote.size());
        for (CollectionCard r : remote) {
            CollectionCard l = localById.get(r.cardId);
            if (l == null) {
                merged.add(r);
                continue;
            }
            CollectionCard m = l.copy();
            m.name = AppUtils.firstNonEmpty(m.name, r.name);
            m.localId = AppUtils.firstNonEmpty(m.localId, r.localId);
            m.setId = AppUtils.firstNonEmpty(m.setId, r.setId);
            m.setName = AppUtils.firstNonEmpty(m.setName, r.setName);
            m.image = AppUtils.firstNonEmpty(m.image, r.image);
            m.lang = AppUtils.firstNonEmpty(m.lang, r.lang);
            merged.add(m);
        }
        return merged;
    }

    /**
     * Runs function on the collection thread with the app context. A call made while a job is
     * running is dropped rather than queued.
     */
    public final void loadInBackground(Function function, Consumer consumer) {
        if (loadingInProgress) return;
        loadingInProgress = true;
        Context appCtx = getApplicationContext();
        AppExecutors.runOnCollectionThread(new BackgroundTask(this, function, appCtx, consumer, 7));
    }

    /**
     * Static and given the activity, so the flag is cleared even when the activity is finishing.
     * The refresh, selection update and consumer run only while it is alive, and the consumer only
     * for a non-null result.
     */
    public static void deliverResult(CollectionSetActivity activity, Object result, Consumer consumer) {
        activity.loadingInProgress = false;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Context appCtx = activity.getApplicationContext();
            String cc = activity.currencyCode;
            int loadGen = activity.loadGeneration;
            AppExecutors.runOnCollectionThread(new RefreshTask(activity, appCtx, cc, loadGen, 5));
            activity.cardAdapter.setSelection(activity.selectionEnabled, activity.selectedIds);
            if (result != null) {
                consumer.accept(result);
            }
        }
    }

    /**
     * Compares by name, or by card id when the name is empty, ignoring case; null cards or names
     * count as "". E.g. "abra" against "Bulbasaur" is negative, and positive when desc is true.
     */
    public static int compareCards(CollectionEntryDraft a, CollectionEntryDraft b, boolean desc) {
        String an = a == null ? null : AppUtils.firstNonEmpty(a.name, a.cardId);
        String bn = b == null ? null : AppUtils.firstNonEmpty(b.name, b.cardId);
        if (an == null) an = "";
        int cmp = an.compareToIgnoreCase(bn != null ? bn : "");
        return desc ? -cmp : cmp;
    }

    /**
     * Maps the checked chip to a sort mode; a null group or no matching chip gives 1.
     */
    public static int sortModeFromChips(ChipGroup chipGroup) {
        if (chipGroup == null) return 1;
        int checkedId = chipGroup.getCheckedChipId();
        if (checkedId == R.id.chip_sort_desc) return 2;
        if (checkedId == R.id.chip_sort_name) return 3;
        if (checkedId == R.id.chip_sort_name_desc) return 4;
        return 1;
    }

    /**
     * A stored value of -1, the default, means no preference and leaves the card untouched. A
     * value of 1 marks it as an illustration, and any other non-negative value marks it as not
     * one.
     */
    public final boolean applyIllustrationPref(CollectionEntryDraft card) {
        if (TextUtils.isEmpty(card.cardId)) return false;
        int pref = getSharedPreferences("pricedex_meta", MODE_PRIVATE)
            .getInt("illustration:" + card.cardId, -1);
        if (pref < 0) return false;
        card.hasIllustrationPref = true;
        card.illustration = (pref == 1);
        return true;
    }

    /**
     * Entries that are null or have no id are skipped. When the store has the card, its non-empty
     * name, local id and image replace the remote ones, and ownedCount is clamped at 0 so the
     * summary never sums negatives.
     */
    public final void addRemoteCards(ArrayList<CollectionEntryDraft> out, SetDetail data, String fallbackSetId, String fallbackSetName) {
        if (data.cards == null) return;
        for (SetDetail.SetCard c : data.cards) {
            if (c == null || TextUtils.isEmpty(c.id)) continue;
            CollectionEntryDraft card = new CollectionEntryDraft();
            card.cardId = c.id;
            card.name = c.name;
            card.localId = c.localId;
            card.image = c.image;
            card.setId = fallbackSetId;
            card.setName = fallbackSetName;
            card.lang = language;
            applyIllustrationPref(card);

            CollectionCard owned = CollectionStore.findCard(this, currencyCode, card.cardId);
            if (owned != null) {
                if (!TextUtils.isEmpty(owned.name)) card.name = owned.name;
                if (!TextUtils.isEmpty(owned.localId)) card.localId = owned.localId;
                if (!TextUtils.isEmpty(owned.image)) card.image = owned.image;
                card.ownedCount = Math.max(0, owned.ownedCount);
                card.favorite = owned.favorite;
                card.bookmarked = owned.bookmarked;
                card.updatedAt = owned.updatedAt;
            }
            out.add(card);
        }
    }

    /**
     * Replaces allCards with the remote cards of the set and its aliases, enriched from the store.
     * It also sets the release date, logo and expected total.
     */
    public final void applyRemoteDetail(SetDetail data, List<SetDetail> aliasDetails) {
        releaseDate = AppUtils.firstNonEmpty(data.releaseDate, SetCache.getReleaseDate(this, language, AppUtils.firstNonEmpty(setId, data.id)));
        setLogoUrl = SetCache.getSetSymbol(this, language, AppUtils.firstNonEmpty(setId, data.id));
        // Uses the reported total when it is positive, else the number of cards returned, e.g. no
        // cardCount and 102 cards gives 102.
        if (data.cardCount != null && data.cardCount.total > 0) {
            totalCardCount = data.cardCount.total;
        } else {
            totalCardCount = data.cards == null ? 0 : data.cards.size();
        }

        ArrayList<CollectionEntryDraft> merged = new ArrayList<>();
        addRemoteCards(merged, data, AppUtils.firstNonEmpty(setId, data.id), AppUtils.firstNonEmpty(setName, data.name));
        for (SetDetail aliasDetail : aliasDetails) {
            // Each alias detail adds to the total by the same rule and contributes its cards under
            // its own id and name.
            totalCardCount += aliasDetail.cardCount != null && aliasDetail.cardCount.total > 0
                ? aliasDetail.cardCount.total
                : (aliasDetail.cards == null ? 0 : aliasDetail.cards.size());
            addRemoteCards(merged, aliasDetail, aliasDetail.id,
                AppUtils.firstNonEmpty(aliasDetail.name, aliasDetail.id));
        }
        // A last fallback, so a set with no reported counts still shows a percentage against the
        // cards actually listed.
        if (totalCardCount <= 0) totalCardCount = merged.size();
        allCards.clear();
        allCards.addAll(merged);
        refreshSummary();
    }

    /**
     * Recomputes the summary card, then filters, sorts and pages the grid and sets the empty
     * state. Both load paths and filter changes call it, so it must run after any change to
     * allCards or the filters.
     */
    public final void refreshSummary() {
        if (summaryCard != null) {
            int total = Math.max(0, totalCardCount);
            int ownedSets = 0;
            int ownedCards = 0;
            for (CollectionEntryDraft card : allCards) {
                if (card == null) continue;
                // ownedSets counts cards with at least one copy, and ownedCards sums all copies,
                // e.g. counts 2, 0 and 1 give 2 and 3.
                if (card.ownedCount > 0) ownedSets++;
                ownedCards += Math.max(0, card.ownedCount);
            }
            // Rounded percentage of distinct owned cards, e.g. 2 of 165 gives round(1.21) = 1; an
            // unknown total gives 0.
            int percent = total <= 0 ? 0 : Math.round((ownedSets * 100f) / total);
            summaryCard.setVisibility(View.VISIBLE);
            if (summaryTitle != null) {
                summaryTitle.setText(showAllSets ? R.string.collection_summary_title_show_all : R.string.collection_summary_title_set);
            }
            if (summaryName != null) {
                String summarySetName = AppUtils.firstNonEmpty(setName, SetCache.getSetName(this, language, setId), getString(R.string.title_collection_set_placeholder));
                summaryName.setText(summarySetName);
            }
            java.util.ArrayList<String> details = new java.util.ArrayList<>();
            String releaseDateText = null;
            if (!TextUtils.isEmpty(releaseDate)) {
                String raw = releaseDate.trim();
                // Parses the date as yyyy-MM-dd and shows it in the device date format. If parsing
                // fails or throws, the raw string is shown instead.
                try {
                    java.text.DateFormat localFmt = android.text.format.DateFormat.getDateFormat(this);
                    java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                    iso.setLenient(true);
                    java.util.Date parsed = iso.parse(raw);
                    if (parsed != null) {
                        releaseDateText = getString(R.string.collection_summary_detail_release_date, localFmt.format(parsed));
                    }
                } catch (Throwable ignored) {
                }
                if (releaseDateText == null) {
                    releaseDateText = getString(R.string.collection_summary_detail_release_date, raw);
                }
            }
            if (!TextUtils.isEmpty(releaseDateText)) {
                details.add(releaseDateText);
            }
            if (!TextUtils.isEmpty(setId)) {
                // Three known series names are replaced with localized strings; any other series
                // string is shown as returned.
                String series = PriceUtils.seriesForSetId(setId);
                switch (series) {
                    case "Mega Evolution" -> series = getString(R.string.series_mega_evolution);
                    case "Trainer Kits" -> series = getString(R.string.series_trainer_kits);
                    case "Other" -> series = getString(R.string.series_other);
                    default -> { }
                }
                details.add(series);
            }
            if (summaryDetails != null) {
                summaryDetails.setText(details.isEmpty() ? "" : TextUtils.join(getString(R.string.collection_summary_separator), details));
            }
            if (summaryCount != null) {
                // Picks the plural form for the copy count and inserts the number.
                String copiesLabel = getResources().getQuantityString(R.plurals.collection_summary_copies_label, ownedCards, ownedCards);
                if (total > 0) {
                    summaryCount.setText(getString(
                        R.string.collection_summary_count_format_percent,
                        ownedSets,
                        total,
                        percent,
                        copiesLabel));
                } else {
                    summaryCount.setText(getString(R.string.collection_summary_count_format_simple, ownedSets, copiesLabel));
                }
            }
            // The bar is hidden when the total is unknown. The percentage is clamped because owned
            // cards can exceed the total, e.g. 170 of 165 gives 103, shown as 100.
            if (completionBar != null) {
                completionBar.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
                completionBar.setMax(100);
                completionBar.setProgress(Math.max(0, Math.min(100, percent)));
            }
            // Logo sources are tried in order: setLogoUrl, the cached set symbol, the repository
            // logo, and then the repository symbol.
            if (setLogo != null) {
                String logoUrl = setLogoUrl;
                if (TextUtils.isEmpty(logoUrl) && !TextUtils.isEmpty(setId)) {
                    String symbol = SetCache.getSetSymbol(this, language, setId);
                    if (!TextUtils.isEmpty(symbol)) {
                        logoUrl = symbol;
                    }
                }
                if (TextUtils.isEmpty(logoUrl) && !TextUtils.isEmpty(setId)) {
                    logoUrl = SetsRepository.getInstance().logoFor(setId);
                    String imagesLogo = SetsRepository.getInstance().symbolFor(setId);
                    if (TextUtils.isEmpty(logoUrl)) logoUrl = imagesLogo;
                }
                // A non-empty set id alone counts as having a logo, so the loader may get an empty
                // URL along with the language and set id for its placeholder.
                boolean hasLogo = !TextUtils.isEmpty(logoUrl) || !TextUtils.isEmpty(setId);
                if (logoContainer != null) {
                    logoContainer.setVisibility(hasLogo ? View.VISIBLE : View.GONE);
                }
                if (!hasLogo) {
                    setLogo.setVisibility(View.GONE);
                } else {
                    setLogo.setVisibility(View.VISIBLE);
                    setLogo.setImageDrawable(null);
                    setLogo.setImageTintList(null);
                    CardImages.loadImageWithPlaceholder(setLogo, logoUrl, language, setId);
                }
            }
        }

        // Null cards are dropped and the owned/missing filters are applied before sorting.
        List<CollectionEntryDraft> source = new ArrayList<>();
        for (CollectionEntryDraft card : allCards) {
            if (onlyOwned && (card == null || card.ownedCount <= 0)) {
                continue;
            }
            if (onlyMissing && (card == null || card.ownedCount > 0)) {
                continue;
            }
            if (card != null) {
                source.add(card);
            }
        }
        Collections.sort(source, new CardSortComparator(sortMode, 1));
        updateFilterChips();

        // visibleCards and filteredCards receive the same list; refreshVisibleRows pages from
        // filteredCards, and export scope 1 reads visibleCards.
        visibleCards.clear();
        visibleCards.addAll(source);

        filteredCards.clear();
        filteredCards.addAll(source);
        refreshVisibleRows();

        Toolbar tb = toolbar != null ? toolbar : findViewById(R.id.toolbar);
        tb.setSubtitle(null);
        if (ownedHint != null) {
            if (ownedFilterMode == OWNED_FILTER_PERCENTAGE) {
                ownedHint.setText(R.string.opened_metric_hint);
            } else {
                ownedHint.setText(R.string.owned_metric_hint);
            }
        }

        // With no cards after filtering, the grid is hidden and the empty text explains why.
        boolean empty = source.isEmpty();
        cardGrid.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            // Offline with nothing loaded, the empty text shows the load error and acts as a retry
            // button. In every other case its click handler is removed and the text names the
            // active filter.
            if (offlineMode && allCards.isEmpty()) {
                emptyText.setText(R.string.snackbar_collection_load_error_empty);
                emptyText.setOnClickListener(new CollectionSetClickListener(this, 1));
            } else {
                emptyText.setOnClickListener(null);
                emptyText.setClickable(false);
                emptyText.setText(onlyOwned ? getString(R.string.empty_normal_owned_only)
                    : (onlyMissing ? getString(R.string.empty_normal_missing_only) : getString(R.string.empty_normal_filter)));
            }
        }
    }

    /**
     * Shows the first visibleRowLimit filtered cards, e.g. a limit of 60 with 200 cards gives rows
     * 0 to 59, while 40 cards gives all 40.
     */
    public final void refreshVisibleRows() {
        int visibleLimit = Math.min(visibleRowLimit, filteredCards.size());
        ArrayList<CollectionEntryDraft> newItems = new ArrayList<>(filteredCards.subList(0, visibleLimit));
        ArrayList<CollectionEntryDraft> items = cardAdapter.items;
        // The diff needs a copy of the old rows, because the adapter's own list is changed in
        // place below.
        ArrayList<CollectionEntryDraft> oldItems = new ArrayList<>(items);
        // Diff the old and new rows so only changed items are rebound.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ListDiffCallback(oldItems, newItems, 1));
        // The adapter list is swapped before the updates are dispatched, so the notified positions
        // match the new contents.
        items.clear();
        items.addAll(newItems);
        diff.dispatchUpdatesTo(new AdapterListUpdateCallback(cardAdapter));
        updateLoadMore();
    }

    public final void updateLoadMore() {
        if (loadMoreBar == null) return;
        boolean more = visibleRowLimit < filteredCards.size();
        // The bar shows only while more rows are loading and more filtered cards remain beyond the
        // limit.
        loadMoreBar.setVisibility(!loadingMoreRows || !more ? View.GONE : View.VISIBLE);
    }

    /**
     * Writes the current sort mode, view mode and filter flags back into the chips.
     */
    public final void updateFilterChips() {
        ChipHelper.updateChipState((Chip) findViewById(R.id.chip_sort_mode), sortOptions, sortMode, 1);
        Chip viewChip = findViewById(R.id.chip_view_mode);
        int mode = viewMode;
        String viewText = viewChip.getContext().getString(switch (mode) {
            case 1 -> R.string.collection_view_normal;
            case 2 -> R.string.collection_view_compact;
            default -> R.string.gallery_view_grid;
        });
        boolean check = mode == 2;
        viewChip.setText(viewText);
        // The view chip is checked for every mode except 2.
        viewChip.setChecked(!check);
        ((Chip) findViewById(R.id.chip_only_owned)).setChecked(onlyOwned);
        ((Chip) findViewById(R.id.chip_only_missing)).setChecked(onlyMissing);
    }

    /**
     * Persists both filters under the per-set keys, then resets to the first page, rebuilds the
     * grid and scrolls to the top, so the user never lands deep in a list that changed.
     */
    public final void saveFilterState(boolean owned, boolean missing) {
        onlyOwned = owned;
        onlyMissing = missing;
        getSharedPreferences("pricedex_ui", MODE_PRIVATE)
            .edit()
            .putBoolean(ownedPrefKey(), onlyOwned)
            .putBoolean(missingPrefKey(), onlyMissing)
            .apply();
        visibleRowLimit = INITIAL_VISIBLE_ROWS;
        refreshSummary();
        cardGrid.scrollToPosition(0);
    }

    /**
     * Flips the card in or out of the selection; cards without an id cannot be selected. Removing
     * the last id finishes the action mode.
     */
    public final void toggleSelection(CollectionEntryDraft card) {
        if (TextUtils.isEmpty(card.cardId)) return;
        if (selectedIds.contains(card.cardId)) {
            selectedIds.remove(card.cardId);
        } else {
            selectedIds.add(card.cardId);
        }
        cardAdapter.setSelection(selectionEnabled, selectedIds);
        updateSelectionTitle();
        if (selectedIds.isEmpty() && actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Without an action mode there is no title to update.
     */
    public final void updateSelectionTitle() {
        if (actionMode == null) return;
        actionMode.setTitle(getString(R.string.selection_title, selectedIds.size()));
    }

    /**
     * Converts the selected cards in allCards to collection items in the current language;
     * selected ids no longer in allCards are skipped.
     */
    public final ArrayList getSelectedCards() {
        ArrayList selection = new ArrayList<>(selectedIds.size());
        for (CollectionEntryDraft card : allCards) {
            if (card == null || TextUtils.isEmpty(card.cardId)) continue;
            if (selectedIds.contains(card.cardId)) {
                selection.add(card.toCollectionItem(language));
            }
        }
        return selection;
    }

    /**
     * Scope 1 exports the cards shown under the current filters, 2 owned, 3 missing and 4 all; any
     * other scope gives an empty list and the toast. Entries are sorted with mode 2 first.
     */
    public final void exportCards(int scope, String format, FileCreator target) {
        ArrayList<CollectionEntryDraft> source = new ArrayList<>();
        if (scope == 1) {
            source.addAll(visibleCards);
        } else if (scope == 4) {
            source.addAll(allCards);
        } else if (scope == 2) {
            for (CollectionEntryDraft card : allCards) {
                if (card != null && card.ownedCount > 0) {
                    source.add(card);
                }
            }
        } else if (scope == 3) {
            for (CollectionEntryDraft card : allCards) {
                if (card != null && card.ownedCount <= 0) {
                    source.add(card);
                }
            }
        }
        Collections.sort(source, new CardSortComparator(2, 1));
        ArrayList entries = new ArrayList<>(source.size());
        for (CollectionEntryDraft card : source) {
            if (card == null) continue;
            entries.add(card.toCollectionItem(language));
        }
        if (entries.isEmpty()) {
            Toast.makeText(this, R.string.export_nothing_to_export, Toast.LENGTH_LONG).show();
            return;
        }
        String baseName = AppUtils.firstNonEmpty(setName, "set");
        // The set name is lower-cased and non-filename characters become "_", e.g. "Base Set 2"
        // gives "base_set_2".
        String safeName = (baseName == null ? "export" : baseName).replaceAll("[^a-zA-Z0-9_-]", "_").toLowerCase(Locale.ROOT);
        // Scope 1 takes its label from the active filter, e.g. scope 2 gives
        // "pricedex_base_set_2_owned".
        String scopeLabel;
        if (scope == 2) {
            scopeLabel = "owned";
        } else if (scope == 3) {
            scopeLabel = "missing";
        } else if (scope == 4) {
            scopeLabel = "all";
        } else if (onlyOwned) {
            scopeLabel = "owned";
        } else if (onlyMissing) {
            scopeLabel = "missing";
        } else {
            scopeLabel = "all";
        }
        String fileName = "pricedex_" + (!TextUtils.isEmpty(safeName) ? safeName : "export") + "_" + scopeLabel;
        String title = AppUtils.firstNonEmpty(setName, getString(R.string.export_default_title));
        String cc = currencyCode;
        // A configuration context is built so the export task on its own thread resolves strings
        // with the current configuration.
        Context context = getApplicationContext().createConfigurationContext(getResources().getConfiguration());
        AppExecutors.runOnExportThread(new CollectionSetExportTask(this, target, context, entries, cc, fileName, format, title));
    }

    /** The export scope of the export dialog: the whole set when the set chip is checked, else what is shown. */
    public static int getSelectedScope(ChipGroup chipGroup) {
        return chipGroup != null && chipGroup.getCheckedChipId() == R.id.chipFieldSet ? 4 : 1;
    }

    /**
     * Changes the copy count of every selected card in the background; with nothing selected it
     * does nothing. A positive delta uses mode 0, and zero or negative uses mode 1.
     */
    public final void changeSelectedQuantity(int delta) {
        ArrayList selection = getSelectedCards();
        if (selection.isEmpty()) {
            return;
        }
        String cc = currencyCode;
        if (delta > 0) {
            loadInBackground(new CollectionSyncFunction(cc, selection, delta, 0), new ExportResultConsumer(this, 0));
            return;
        }
        loadInBackground(new CollectionSyncFunction(cc, selection, delta, 1), new ExportResultConsumer(this, 1));
    }

    /**
     * The three preference key builders share one scheme: a base key chosen by showAllSets, plus
     * ":" and the trimmed set id when there is one.
     */
    public final String sortPrefKey() {
        String base = showAllSets ? "show_all_set_sort_mode" : "collection_set_sort_mode";
        String id = AppUtils.trimToNull(setId);
        return TextUtils.isEmpty(id) ? base : base + ":" + id;
    }

    public final String ownedPrefKey() {
        String base = showAllSets ? "show_all_set_only_owned" : "collection_set_only_owned";
        String id = AppUtils.trimToNull(setId);
        return TextUtils.isEmpty(id) ? base : base + ":" + id;
    }

    public final String missingPrefKey() {
        String base = showAllSets ? "show_all_set_only_missing" : "collection_set_only_missing";
        String id = AppUtils.trimToNull(setId);
        return TextUtils.isEmpty(id) ? base : base + ":" + id;
    }
}

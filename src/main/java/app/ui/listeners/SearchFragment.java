/*
 * Runs a card search screen in three modes. With an empty query and no set chosen it shows random
 * discovery. With a set chosen it lists that set's cards. With text of two or more characters it
 * runs a debounced remote search. Discovery keeps up to four set-detail requests in flight, takes
 * at most two shuffled cards per set, and seeds from and writes back a day-old discovery cache.
 * Cards flow from allCards through applyFilters into filteredCards, and appendNextPage copies them
 * page by page into the adapter. Each load calls beginRequest, which bumps requestId and cancels
 * older work, so callbacks that carry an old id or a cancelled call are dropped.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.ui.MainShellActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardIdValidator;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.RandomDiscoveryCache;
import at.solmerel.pricedex.util.SetCache;
import at.solmerel.pricedex.util.SortComparator;

import app.callbacks.ListCardsCallback;
import app.loader.ApiClientProvider;
import focus.HintFocusListener;
import logging.ResultLogger;
import app.bridge.DispatchingCallback;
import retrofit2.Call;
import scroll.SearchScrollListener;
import search.SearchRunnable;
import stats.FetchStats;
import tasks.DeferredLoadTask;

import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.Response;

public class SearchFragment extends Fragment {

    /**
     * Bundle keys for the chosen set, plus the preference key under which sortMode is persisted.
     */
    private static final String STATE_SET_ID = "search_set_id";
    private static final String STATE_SET_NAME = "search_set_name";
    private static final String PREF_SORT = "main_search_sort_mode";

    /**
     * Queries shorter than this never reach searchRemote; onSearchTextChanged only cancels pending
     * work for them.
     */
    private static final int MIN_REMOTE_QUERY_LEN = 2;
    /**
     * Delay before the posted searchRunnable fires; every keystroke goes through beginRequest and
     * cancelPendingRequests, so only the last text in a burst is searched.
     */
    private static final int SEARCH_DEBOUNCE_MS = 280;

    /**
     * Size of the first page appendNextPage shows; every later page takes 40.
     */
    private static final int INITIAL_LOCAL_PAGE = 20;
    /**
     * Upper bound on inFlightCalls while fetchSetsInBatch loops.
     */
    private static final int MAX_SET_FETCH = 4;
    /**
     * Per-set cap checked against setCardCounts, so one large set cannot dominate a discovery
     * list.
     */
    private static final int SET_CARD_LIMIT = 2;
    /**
     * applyFetchedSet writes the discovery cache once allCards reaches this size and no fresh
     * cache exists.
     */
    private static final int MIN_RANDOM_CARDS = 24;
    /**
     * loadMore sets maxCards to the current allCards size plus this, so one round can add up to 50
     * cards.
     */
    private static final int RANDOM_REFRESH_BUFFER = 50;
    /**
     * After a round ends at the fetch limit with failures, loadMore refuses to start another round
     * until this much elapsed realtime has passed.
     */
    private static final long EMPTY_REFRESH_COOLDOWN_MS = 15_000L;
    /**
     * One day in milliseconds (86,400,000); loadRandom ignores cached cards older than this.
     */
    private static final long RANDOM_CACHE_MAX_AGE_MS = 24L * 60L * 60L * 1000L;

    /**
     * Built by ChipHelper from mode values 2 and 3, each followed by two resource ids;
     * updateSortChip passes this list with the chosen mode.
     */
    public static final ArrayList chipLabelIds =
            ChipHelper.buildItems(2, 2131887104, 2131887117, 3, 2131887105, 2131887118);

    public TextInputLayout searchLayout;
    public TextInputEditText searchInput;
    public RecyclerView resultsView;
    public TextView emptyView;
    public Chip setFilterChip;
    public Chip sortChip;
    public Chip randomChip;
    public Chip allChip;

    public SearchResultsAdapter cardAdapter;
    public String language = "en";
    public String regionCode;

    /**
     * allCards holds every candidate card, and applyFilters rebuilds filteredCards from it;
     * ownedCardMap is keyed by collection card id and is refilled by loadOwnedMap.
     */
    public final ArrayList<SearchCard> allCards = new ArrayList<>();
    public final ArrayList<SearchCard> filteredCards = new ArrayList<>();
    public final HashMap<String, CollectionCard> ownedCardMap = new HashMap<>();

    /**
     * Index into filteredCards of the first card not yet handed to the adapter; it is reset to 0
     * whenever the adapter is cleared.
     */
    public int loadOffset = 0;
    public boolean appending = false;

    public String setId;
    public String setName;

    /**
     * allSets is the full set list; pendingSets is its filtered, shuffled copy, which
     * fetchSetsInBatch walks with setCursor.
     */
    public final ArrayList<SetListItem> allSets = new ArrayList<>();
    public final ArrayList<SetListItem> pendingSets = new ArrayList<>();
    /**
     * seenCardIds stops the same card being added twice in one discovery session; setCardCounts
     * holds how many cards each set id has given since the last wrap of setCursor.
     */
    public final HashSet<String> seenCardIds = new HashSet<>();
    public final HashMap<String, Integer> setCardCounts = new HashMap<>();

    public int setCursor = 0;
    /**
     * Bumped by every clear of the adapter and captured by the posted first-page task, together
     * with requestId.
     */
    public int resetCount;
    /**
     * True only in random discovery. loadMore refuses to fetch while it is false, and applyFilters
     * sorts only while it is false.
     */
    public boolean pagingEnabled = false;

    /**
     * Set true by loadMore while a fetch round is running, and cleared when fetchSetsInBatch finds
     * nothing in flight; loadMore returns early while it is true.
     */
    public boolean exhausted = false;
    public Call searchCall;
    public Call setDetailCall;
    /**
     * Cards added since the last applyFilters run; applyFetchedSet refreshes the list each time
     * this reaches 12.
     */
    public int pendingAddCount;
    /**
     * Stop point for the current round; fetchSetsInBatch issues no new request once allCards
     * reaches it.
     */
    public int maxCards;
    public final HashSet<Call> inFlightCalls = new HashSet<>();
    /**
     * elapsedRealtime value before which loadMore does nothing; 0 disables the cooldown.
     */
    public long cooldownUntil;

    public final FetchStats fetchStats = new FetchStats();

    public final Random random = new Random();
    public boolean attached = false;
    /**
     * Generation counter compared by every callback and posted task; beginRequest and
     * onDestroyView bump it so that older work becomes stale.
     */
    public int requestId = 0;

    /**
     * Prefetch state for the current request: onCardShown collects card ids shown within the first
     * prefetchLimit positions, and schedulePrefetch fires once prefetchThreshold distinct ids are
     * seen.
     */
    public boolean prefetchActive = false;
    public boolean prefetchDone = false;
    public int prefetchRequest = -1;
    public int prefetchLimit = 0;
    public int prefetchThreshold = 0;
    public final HashSet<String> prefetchIds = new HashSet<>();
    public SearchRefreshTask prefetchRunnable;
    public SearchRunnable searchRunnable;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by markLoadFailed, cleared by beginRequest or once cards are showing; it selects the
     * error text and the clickable empty view.
     */
    public boolean loadFailed;

    public boolean showPocketCards = false;
    public boolean showExcludedSets = false;
    /**
     * 0 keeps fetch order, 1 reverses it, and any other value sorts with SortComparator. The
     * comparator's flag is false only for mode 2. The default 3 is also the fallback when nothing
     * is stored.
     */
    public int sortMode = 3;
    /**
     * Last raw text from onSearchTextChanged; updateEmptyView uses its trimmed length to pick the
     * one-character message.
     */
    public String queryText = "";
    /**
     * Posted by fetchSetsInBatch after a round that added cards, so that another round starts.
     */
    public final DeferredLoadTask loadMoreRunnable = new DeferredLoadTask(this, 23);

    /**
     * Only in browse mode, when the next card to show is within 8 of the end of filteredCards. For
     * example, with 40 filtered cards, loadOffset 32 or more triggers loadMore.
     */
    public static void maybeLoadMore(SearchFragment fragment) {
        TextInputEditText input = fragment.searchInput;
        if ((input == null || input.getText() == null || TextUtils.isEmpty(input.getText().toString().trim()))
                && fragment.loadOffset >= fragment.filteredCards.size() - 8) {
            fragment.loadMore(fragment.requestId);
        }
    }

    /**
     * Handles one set-detail response during discovery. It adds up to the per-set cap of unseen,
     * visible cards, updates the failure and empty-streak counters, and then calls
     * fetchSetsInBatch to refill the freed request slot.
     */
    public static void applyFetchedSet(
            SearchFragment fragment,
            Call call,
            int currentRequest,
            SetListItem setItem,
            SetDetail setDetail,
            boolean failed) {
        final FetchStats stats = fragment.fetchStats;
        final ArrayList<SearchCard> targetList = fragment.allCards;
        // A missing entry in inFlightCalls means cancelInFlight already cleared it, so late
        // responses from a cancelled round add nothing.
        if (fragment.isStale(currentRequest, call) || !fragment.inFlightCalls.remove(call)) {
            return;
        }
        final int sizeBefore = targetList.size();
        if (setDetail != null && setDetail.cards != null && !setDetail.cards.isEmpty() && fragment.isReady()) {
            // The list is shuffled as a copy, so the picked cards are random while setDetail
            // itself is untouched.
            ArrayList<SetDetail.SetCard> shuffled = new ArrayList<>(setDetail.cards);
            Collections.shuffle(shuffled, fragment.random);
            // Fields from the set list item win; the set detail fills in when they are empty. The
            // count key prefers the detail id, so counts match what getSetId later derives from
            // the brief.
            String name = !TextUtils.isEmpty(setItem.name) ? setItem.name : setDetail.name;
            String releaseDate = !TextUtils.isEmpty(setItem.releaseDate) ? setItem.releaseDate : setDetail.releaseDate;
            String countKey = !TextUtils.isEmpty(setDetail.id) ? setDetail.id : setItem.id;
            int alreadyTaken = fragment.setCardCounts.getOrDefault(countKey, 0);
            // Take at most SET_CARD_LIMIT cards per set across the discovery session.
            int remaining = Math.max(0, SET_CARD_LIMIT - alreadyTaken);
            if (remaining != 0) {
                int taken = 0;
                for (SetDetail.SetCard card : shuffled) {
                    // Stops at the round's maxCards even if this set could give more.
                    if (targetList.size() >= fragment.maxCards || taken >= remaining) {
                        break;
                    }
                    // Skips cards without an id, pocket ids unless they are enabled, special sets
                    // unless they are enabled, and ids already taken.
                    if (card != null && !TextUtils.isEmpty(card.id)
                            && (fragment.showPocketCards || !isPocketCard(card.id))
                            && (fragment.showExcludedSets || !PriceUtils.isSpecialSetName(setDetail.id, name))
                            && !fragment.seenCardIds.contains(card.id)) {
                        fragment.seenCardIds.add(card.id);
                        SearchCard result = new SearchCard(0);
                        result.id = card.id;
                        result.localId = card.localId;
                        result.name = card.name;
                        result.image = card.image;
                        SetBrief brief = new SetBrief(0);
                        brief.id = setDetail.id;
                        brief.name = name;
                        brief.releaseDate = releaseDate;
                        result.set = brief;
                        targetList.add(result);
                        taken++;
                        // Written after every card, so the running total stays right even if the
                        // loop breaks early.
                        fragment.setCardCounts.put(countKey, alreadyTaken + taken);
                    }
                }
            }
        }
        final int added = targetList.size() - sizeBefore;

        // A failed fetch also counts as an empty one. A success resets consecutiveFailures and
        // keeps the empty streak growing only when nothing was added.
        if (failed) {
            stats.failures++;
            stats.consecutiveFailures++;
            stats.emptyStreak++;
        } else {
            stats.consecutiveFailures = 0;
            stats.emptyStreak = added > 0 ? 0 : stats.emptyStreak + 1;
        }

        if (added > 0) {
            fragment.pendingAddCount += added;
            // The cache is written here at most once per freshness window; fetchSetsInBatch writes
            // it again unconditionally when a round ends.
            if (targetList.size() >= MIN_RANDOM_CARDS
                    && !RandomDiscoveryCache.hasFreshCache(fragment.requireContext(), fragment.language,
                            fragment.showPocketCards, fragment.showExcludedSets)) {
                RandomDiscoveryCache.storeCards(fragment.requireContext(), fragment.language,
                        fragment.showPocketCards, fragment.showExcludedSets, targetList);
            }
            // The visible list is refreshed in batches of 12 new cards rather than on every
            // response. A full reset happens only when the adapter is empty and no page is being
            // appended.
            if (fragment.pendingAddCount >= 12) {
                fragment.pendingAddCount = 0;
                fragment.applyFilters(fragment.cardAdapter.cards.size() == 0 && !fragment.appending);
            }
        }

        // Called even when the response was stale-free but empty, so the round keeps going until
        // limits or maxCards stop it.
        fragment.fetchSetsInBatch(currentRequest);
    }

    // Worth retrying unless the set was not found or a successful response carried a body.
    public static boolean shouldRetry(retrofit2.Response resp) {
        Response raw = resp.raw();
        // For example, a 500 or a 200 with a null body gives true, a 404 gives false, and a 200
        // with a body gives false.
        return raw.code() != 404 && (!raw.isSuccessful() || resp.body() == null);
    }

    /**
     * Treats an id as pocket if it contains "pocket", or has the shape of a letter, digits, an
     * optional letter, a dash or underscore, and digits. "A1-001" and "A1a-012" match; "sv1-001"
     * fails because the second character is not a digit.
     */
    public static boolean isPocketCard(String id) {
        if (TextUtils.isEmpty(id)) return false;
        String trimmed = id.trim();
        try {
            if (trimmed.toLowerCase(Locale.ROOT).contains("pocket")) return true;
            return trimmed.matches("(?i)^[A-Z]\\d+[a-z]?[-_]\\d+.*");
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Folds a name to lowercase words for loose matching. "Mewtwo-EX" becomes "mewtwo ex" after
     * the punctuation pass, then "mewtwo" once the suffix is stripped. "Nidoran♀" becomes "nidoran
     * f", and "Mega-Venusaur" becomes "mega venusaur".
     */
    public static String normalizeName(String raw) {
        if (TextUtils.isEmpty(raw)) return "";
        String s = raw.toLowerCase(Locale.ROOT);
        // Remove apostrophes, punctuation and accents
        s = s.replace("’", "").replace("'", "").replace(".", "").replace(":", "").replace("é", "e");
        // Handle symbols like ♂/♀
        s = s.replace("♀", " f ").replace("♂", " m ");
        // Unify Mega dash
        s = s.replace("mega-", "mega ");
        // Keep alnum & spaces
        s = s.replaceAll("[^a-z0-9]+", " ");
        // The suffix regex uses word boundaries, so "v" inside a word like "sv1" is kept and only
        // a standalone "v" is removed.
        s = s.trim();
        // Strip card suffixes
        s = s.replaceAll("\\b(ex|gx|v|vmax|vstar)\\b", " ");
        // Collapse spaces
        s = s.replaceAll("\\s+", " ").trim();
        return s;
    }

    public static void performHaptic(View view) {
        if (view == null) return;
        // CONFIRM exists only from API 30, so older devices get VIRTUAL_KEY.
        int feedback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? HapticFeedbackConstants.CONFIRM
                : HapticFeedbackConstants.VIRTUAL_KEY;
        view.performHapticFeedback(feedback);
    }

    /**
     * Prefers the set id on the card. Otherwise it takes the id up to the last dash: "swsh1-25"
     * gives "swsh1". An id with no dash, or one whose only dash is at index 0, is returned whole.
     */
    public static String getSetId(SearchCard card) {
        if (card.set != null && !TextUtils.isEmpty(card.set.id)) return card.set.id;
        if (TextUtils.isEmpty(card.id)) return "";
        int separator = card.id.lastIndexOf('-');
        return separator > 0 ? card.id.substring(0, separator) : card.id;
    }

    public final void markLoadFailed() {
        loadFailed = true;
        cardAdapter.setLoading(false);
        updateEmptyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492942, container, false);
    }

    /**
     * The empty view shows only when nothing is loading, no fetch round is running, no page is
     * being appended, and both the adapter and filteredCards are empty. The failure message wins
     * over the one-character message, which wins over the default.
     */
    public final void updateEmptyView() {
        if (emptyView == null || cardAdapter == null) return;
        boolean hasCards = cardAdapter.getItemCount() > 0 && !cardAdapter.isLoading();
        boolean showEmpty = !cardAdapter.isLoading()
                && !exhausted
                && !appending
                && !hasCards
                && filteredCards.isEmpty();
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        if (hasCards) {
            loadFailed = false;
        }
        final boolean isSingleCharSearch = queryText.trim().length() == 1;
        int msg = loadFailed
                ? 2131887032
                : isSingleCharSearch ? 2131887035 : 2131887029;
        emptyView.setText(msg);
        if (loadFailed) {
            // Only the failure state makes the empty view clickable; otherwise the listener is
            // removed so a stale action cannot fire.
            emptyView.setOnClickListener(new SearchActionClickListener(this, 1));
        } else {
            emptyView.setOnClickListener(null);
            emptyView.setClickable(false);
        }
    }

    /**
     * When both chips exist, exactly one is visible. The random chip shows while a set or text
     * filter is active, and the all chip shows otherwise.
     */
    public final void updateClearVisibility() {
        String value = searchInput == null || searchInput.getText() == null
                ? ""
                : searchInput.getText().toString().trim();
        boolean hasFilter = setId != null || !TextUtils.isEmpty(value);
        if (randomChip != null) {
            randomChip.setVisibility(hasFilter ? View.VISIBLE : View.GONE);
        }
        if (allChip != null) {
            allChip.setVisibility(hasFilter ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * attached is cleared first so isReady is false for any callback that runs during teardown,
     * and bumping requestId makes already-queued responses stale.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        attached = false;
        requestId++;
        cancelPendingRequests();
        cancelInFlight();
        resetPrefetch();
        handler.removeCallbacks(loadMoreRunnable);
        appending = false;
    }

    public final void updateHint() {
        if (searchLayout == null || searchInput == null) return;
        boolean hasFocus = searchInput.hasFocus();
        boolean hasText = searchInput.getText() != null && searchInput.getText().length() > 0;
        boolean showStatic = hasFocus || hasText;
        // The hint switches when the field gains focus or has text, and switches back only when it
        // is both unfocused and empty.
        searchLayout.setHint(showStatic ? 2131887031 : 2131887030);
    }

    /**
     * The sort chip is shown only in set mode. Its state is 2 when sortMode is 2 and 3 for every
     * other mode.
     */
    public final void updateSortChip() {
        boolean hasSet = setId != null;
        if (sortChip != null) {
            sortChip.setVisibility(hasSet ? View.VISIBLE : View.GONE);
            ChipHelper.updateChipState(sortChip, chipLabelIds, sortMode != 2 ? 3 : 2, 3);
        }
        updateSetChip();
        updateClearVisibility();
    }

    public final void updateSetChip() {
        if (setFilterChip == null) return;
        ChipHelper.bindChipText(setFilterChip, getString(2131886655), setId != null ? setName : null);
        setFilterChip.setCloseIconVisible(setId != null);
    }

    /**
     * Settings may have changed while the screen was away. The owned map is reloaded before any
     * rebind, and a full reload happens only if a visibility toggle changed, with set mode taking
     * priority over random discovery and then remote search.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (!isReady()) return;
        regionCode = AppUtils.getUserId(requireContext());

        final boolean prevShowPocket = showPocketCards;
        final boolean prevShowExcluded = showExcludedSets;
        showPocketCards = AppUtils.shouldShowVirtualCards(requireContext());
        showExcludedSets = AppUtils.shouldShowSpecialCollections(requireContext());

        loadOwnedMap();

        if (prevShowPocket != showPocketCards || prevShowExcluded != showExcludedSets) {
            String currentQuery = (searchInput == null || searchInput.getText() == null)
                    ? "" : searchInput.getText().toString().trim();

            if (!TextUtils.isEmpty(setId)) {
                loadSet(setId);
            } else if (TextUtils.isEmpty(currentQuery)) {
                loadRandom(true);
            } else {
                searchRemote(currentQuery);
            }
        } else {
            // With unchanged toggles, visible items only rebind their collection state.
            refreshCollectionState();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the set filter is saved here; the query text is not part of this bundle.
        outState.putString(STATE_SET_ID, setId);
        outState.putString(STATE_SET_NAME, setName);
    }

    /**
     * The order matters because isReady needs cardAdapter. Everything that loads data runs after
     * the adapter is attached, and settings and the saved set are read first so the first load
     * uses them.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        attached = true;
        searchInput = view.findViewById(2131296599);
        searchLayout = view.findViewById(2131297049);
        resultsView = view.findViewById(2131296917);
        emptyView = view.findViewById(2131297115);
        setFilterChip = view.findViewById(2131296465);
        sortChip = view.findViewById(2131296504);
        randomChip = view.findViewById(2131296493);
        allChip = view.findViewById(2131296492);

        language = PriceUtils.getAppLanguage(requireContext());
        showPocketCards = AppUtils.shouldShowVirtualCards(requireContext());
        showExcludedSets = AppUtils.shouldShowSpecialCollections(requireContext());
        sortMode = requireContext().getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE)
                .getInt(PREF_SORT, 3);

        if (savedInstanceState != null) {
            setId = savedInstanceState.getString(STATE_SET_ID);
            setName = savedInstanceState.getString(STATE_SET_NAME);
        }

        if (searchLayout != null) {
            searchLayout.setEndIconOnClickListener(new SearchActionClickListener(this, 2));
            if (searchInput != null) {
                searchInput.setOnFocusChangeListener(new HintFocusListener(this, 2));
                searchInput.setOnEditorActionListener(new HideKeyboardOnDoneListener(0));
            }
            updateHint();
        }

        regionCode = AppUtils.getUserId(requireContext());
        loadOwnedMap();

        final float density = getResources().getDisplayMetrics().density;
        final int minCardWidthPx = Math.max(1, (int) (170f * density));
        final int screenWidthPx = getResources().getDisplayMetrics().widthPixels;
        // For example, density 2.75 on a 1080 px wide screen gives a 467 px minimum, so 1080/467 =
        // 2 columns. At density 2 and 1600 px, 1600/340 = 4. The result is always clamped to
        // between 2 and 4.
        final int spanCount = Math.max(2, Math.min(4, screenWidthPx / minCardWidthPx));
        resultsView.setLayoutManager(new GridLayoutManager(requireContext(), spanCount));
        final int spacingPx = Math.max(1, (int) (4f * density));
        resultsView.addItemDecoration(new SpacingItemDecoration(spacingPx));
        resultsView.setItemViewCacheSize(32);

        cardAdapter = new SearchResultsAdapter(this);
        resultsView.setAdapter(cardAdapter);

        resultsView.addOnScrollListener(new SearchScrollListener(this, 3));

        // Show loading placeholders while data loads
        if (isBrowsing()) {
            cardAdapter.setLoading(true);
            updateEmptyView();
        }

        if (setFilterChip != null) {
            ChipHelper.setupCheckableChip(setFilterChip, new PostTask(this, 2));
            setFilterChip.setOnCloseIconClickListener(new SearchActionClickListener(this, 3));
        }

        if (sortChip != null) {
            ChipHelper.setupCheckableChip(sortChip, new PostTask(this, 3));
        }

        if (randomChip != null) {
            randomChip.setOnClickListener(new SearchActionClickListener(this, 4));
        }

        if (allChip != null) {
            allChip.setOnClickListener(new SearchActionClickListener(this, 5));
        }

        updateSortChip();

        if (searchInput != null) {
            searchInput.addTextChangedListener(new MultiTextWatcher(this, 3));
        }

        // A restored set id reloads that set; in browse mode the discovery load can seed from the
        // cache.
        if (isBrowsing()) {
            loadRandom(true);
        } else if (setId != null) {
            loadSet(setId);
        }

        // Refresh the cached set lists for English and for the app language.
        SetCache.refreshSets(requireContext(), "en", false, new ResultLogger(25));
        SetCache.refreshSets(requireContext(), language, true, new DispatchingCallback(this, 7));
    }

    /**
     * Cancels only the debounced search and its remote call; set-detail calls are left to
     * cancelInFlight.
     */
    public final void cancelPendingRequests() {
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        searchRunnable = null;
        if (searchCall != null) {
            searchCall.cancel();
            searchCall = null;
        }
    }

    /**
     * inFlightCalls is cleared before the calls are cancelled, so a callback that runs later fails
     * the remove check in applyFetchedSet. The list is copied first so the set is not iterated
     * while it changes.
     */
    public final void cancelInFlight() {
        if (setDetailCall != null) {
            setDetailCall.cancel();
            setDetailCall = null;
        }
        List<Call> calls = new ArrayList<>(inFlightCalls);
        inFlightCalls.clear();
        for (int i = 0, size = calls.size(); i < size; i++) {
            final Call call = calls.get(i);
            call.cancel();
        }
        // Cancelling ends any running round, so exhausted is reset to let loadMore start a new
        // one.
        exhausted = false;
        pendingAddCount = 0;
    }

    /**
     * prefetchDone set to true makes onCardShown and schedulePrefetch ignore input until other
     * code arms the prefetch again.
     */
    public final void resetPrefetch() {
        if (prefetchRunnable != null) {
            handler.removeCallbacks(prefetchRunnable);
            prefetchRunnable = null;
        }
        prefetchActive = false;
        prefetchDone = true;
        prefetchRequest = -1;
        prefetchLimit = 0;
        prefetchThreshold = 0;
        prefetchIds.clear();
    }

    /**
     * Resets sorting to mode 3 and persists it. It loads random discovery directly only when the
     * input is already empty; otherwise it just empties the input.
     */
    public final void clearSetFilter() {
        cancelPendingRequests();
        setId = null;
        setName = null;
        sortMode = 3;
        requireContext().getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE)
                .edit().putInt(PREF_SORT, sortMode).apply();
        updateSetChip();
        updateSortChip();

        String query = (searchInput == null || searchInput.getText() == null)
                ? "" : searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            searchInput.setText("");
        } else {
            loadRandom(true);
        }
    }

    /**
     * Also bumps resetCount so a posted first-page task can tell that the adapter was cleared
     * after it was queued.
     */
    public final void clearResults() {
        allCards.clear();
        filteredCards.clear();
        loadOffset = 0;
        resetCount++;
        appending = false;
        cardAdapter.setCards(Collections.<SearchCard>emptyList());
    }

    /**
     * Fires at most once per armed request: prefetchDone is set before posting, and the task runs
     * on the next animation frame.
     */
    public final void schedulePrefetch(int currentRequest) {
        if (!isReady() || prefetchDone) return;
        if (currentRequest != requestId || currentRequest != prefetchRequest) return;
        prefetchDone = true;
        prefetchActive = false;
        if (prefetchRunnable != null) {
            handler.removeCallbacks(prefetchRunnable);
            prefetchRunnable = null;
        }
        resultsView.postOnAnimation(new SearchRefreshTask(this, currentRequest, 2));
    }

    /**
     * Rebuilds the discovery queue from allSets without the sets the current toggles hide, in a
     * new random order, and starts again at its head.
     */
    public final void rebuildShuffledSets() {
        pendingSets.clear();
        for (SetListItem item : allSets) {
            if (shouldSkipSet(item)) continue;
            pendingSets.add(item);
        }
        Collections.shuffle(pendingSets, random);
        setCursor = 0;
    }

    public final boolean isStale(int currentRequest, Call call) {
        // A cancelled call counts as stale even when requestId still matches.
        return !isReady() || currentRequest != requestId || call.isCanceled();
    }

    public final boolean isReady() {
        return attached && isAdded() && getView() != null && cardAdapter != null;
    }

    /**
     * Starts discovery under a new request id. With fresh set, cached cards less than a day old
     * are shown at once; otherwise it falls back to fetching sets.
     */
    public final void loadRandom(boolean fresh) {
        if (!isReady()) return;
        final int currentRequest = beginRequest();
        cooldownUntil = 0;
        pagingEnabled = true;
        setId = null;
        setName = null;
        updateSetChip();
        updateSortChip();

        if (fresh) {
            // Seed from the discovery cache while it is less than a day old.
            Context context = requireContext();
            String key = RandomDiscoveryCache.buildKey(language, showPocketCards, showExcludedSets);
            List<SearchCard> cached;
            try {
                SharedPreferences prefs = context.getSharedPreferences("random_discovery_cache", Context.MODE_PRIVATE);
                long created = prefs.getLong("created_v2_" + key, 0L);
                long age = System.currentTimeMillis() - created;
                // age >= 0 rejects timestamps in the future, such as after the clock is set back.
                // Any read or parse error leaves the list empty, so the code falls through to
                // network loading.
                if (created > 0L && age >= 0L && age < RANDOM_CACHE_MAX_AGE_MS) {
                    String json = prefs.getString("cards_v2_" + key, null);
                    if (TextUtils.isEmpty(json)) {
                        cached = new ArrayList<>();
                    } else {
                        cached = (List<SearchCard>) RandomDiscoveryCache.gson.fromJson(json, RandomDiscoveryCache.cardListType);
                        if (cached == null) {
                            cached = new ArrayList<>();
                        }
                    }
                } else {
                    cached = new ArrayList<>();
                }
            } catch (Throwable ignored) {
                cached = new ArrayList<>();
            }
            // Rebuilding seenCardIds and setCardCounts from the cache makes later rounds skip
            // these cards and keep the per-set cap.
            if (!cached.isEmpty()) {
                allCards.clear();
                filteredCards.clear();
                seenCardIds.clear();
                setCardCounts.clear();
                for (SearchCard c : cached) {
                    allCards.add(c);
                    if (c != null && !TextUtils.isEmpty(c.id)) {
                        seenCardIds.add(c.id);
                        String sid = getSetId(c);
                        if (!TextUtils.isEmpty(sid)) {
                            int per = setCardCounts.containsKey(sid)
                                    ? setCardCounts.get(sid) : 0;
                            setCardCounts.put(sid, per + 1);
                        }
                    }
                }
                loadOffset = 0;
                exhausted = false;
                rebuildShuffledSets();
                cardAdapter.setLoading(false);
                applyFilters(true);

                // A cache with fewer than 20 cards is shown, then topped up with a fetch round.
                if (cached.size() < 20) {
                    loadMore(currentRequest);
                }
                return;
            }
        }

        // Without a set list there is nothing to fetch, so the screen stays in its loading state
        // with empty results.
        if (allSets.isEmpty()) {
            clearResults();
            cardAdapter.setLoading(true);
            updateEmptyView();
            return;
        }

        // The queue is rebuilt and dedup state is cleared before clearResults and loadMore, so the
        // new round starts from an empty session.
        rebuildShuffledSets();
        seenCardIds.clear();
        setCardCounts.clear();
        clearResults();
        cardAdapter.setLoading(true);
        updateEmptyView();
        loadMore(currentRequest);

        // exhausted still false means loadMore did not start a round, for example during a
        // cooldown, so the placeholders are dropped instead of spinning forever.
        if (!exhausted && allCards.isEmpty()) {
            cardAdapter.setLoading(false);
            updateEmptyView();
        }
    }

    /**
     * Set mode turns paging off, so applyFilters will sort. The callback carries the request id
     * and the language captured at call time.
     */
    public final void loadSet(String id) {
        if (!isReady()) return;
        final int currentRequest = beginRequest();
        cancelPendingRequests();
        pagingEnabled = false;
        clearResults();
        cardAdapter.setLoading(true);
        updateEmptyView();
        final String currentLanguage = language;
        final TcgDexService api = ApiClientProvider.getService();
        setDetailCall = ((CachingTcgDexService) api).getSetDetail(currentLanguage, id);
        final SetDetailCallback callback =
                new SetDetailCallback(this, currentRequest, id, currentLanguage);
        setDetailCall.enqueue(callback);
    }

    /**
     * Moves the next page of filteredCards into the adapter. With 55 filtered cards, the first
     * call shows 0 to 20 and the next shows 20 to 55, since a later page is up to 40 cards.
     */
    public final void appendNextPage() {
        if (!isReady() || appending) return;
        if (filteredCards.isEmpty()) {
            // With nothing filtered and no round running, the loading state is dropped and the
            // shell is asked to refresh.
            if (cardAdapter != null && !exhausted) {
                cardAdapter.setLoading(false);
                requestShellRefresh();
            }
            updateEmptyView();
            return;
        }
        if (loadOffset >= filteredCards.size()) return;

        appending = true;

        final int start = loadOffset;
        final int pageSize = start == 0 ? INITIAL_LOCAL_PAGE : 40;
        final int end = Math.min(filteredCards.size(), loadOffset + pageSize);
        final ArrayList<SearchCard> page = new ArrayList<>(filteredCards.subList(start, end));
        final Handler handler = this.handler;

        // The first page over loading placeholders is handed to a posted task tagged with the
        // reset count and the request id, instead of being inserted now.
        if (start == 0 && cardAdapter.isLoading()) {
            final int currentRequest = requestId;
            final int currentReset = resetCount;
            handler.post(new SearchResultRunnable(this, currentReset, page, start, end, currentRequest));
            return;
        }

        // Preloads images for this page plus 8 beyond it.
        prefetchImages(start, Math.min(filteredCards.size(), end + 8));

        cardAdapter.setLoading(false);
        // Append the page, replacing loading placeholders if they are still shown.
        if (!page.isEmpty()) {
            // The placeholder path swaps placeholders for real cards with a remove notice and then
            // an insert at 0.
            if (cardAdapter.isLoading()) {
                int placeholderCount = cardAdapter.getItemCount();
                cardAdapter.cards.addAll(page);
                cardAdapter.showingLoading = false;
                if (placeholderCount > 0) {
                    cardAdapter.notifyItemRangeRemoved(0, placeholderCount);
                }
                cardAdapter.notifyItemRangeInserted(0, page.size());
            } else {
                int insertAt = cardAdapter.cards.size();
                cardAdapter.cards.addAll(page);
                cardAdapter.showingLoading = false;
                cardAdapter.notifyItemRangeInserted(insertAt, page.size());
            }
        }
        loadOffset = end;

        // Preloads the next 8 cards after the new offset, so the following page is warm.
        prefetchImages(end, Math.min(filteredCards.size(), Math.max(0, end) + 8));

        final int count = end - start;
        if (count > 0) {
            final int startPos = Math.max(0, start);
            final int currentRequest = requestId;
            // The same range task is posted twice, at 650 ms and at 1.8 s, each tagged with the
            // request id current at posting.
            handler.postDelayed(new RangeInsertRunnable(this, currentRequest, startPos, count), 650L);
            handler.postDelayed(new RangeInsertRunnable(this, currentRequest, startPos, count), 1800L);
        }

        appending = false;
        updateEmptyView();
    }

    /**
     * Starts one discovery round, only in paging mode, for the current request, with no round
     * running and no cooldown. The stats are reset and the stop point is moved 50 past the current
     * size. For example, 30 cards gives maxCards 80.
     */
    public final void loadMore(int currentRequest) {
        if (!isReady()) return;
        if (currentRequest != requestId) return;
        if (!pagingEnabled || exhausted || SystemClock.elapsedRealtime() < cooldownUntil) {
            return;
        }
        if (pendingSets.isEmpty()) {
            rebuildShuffledSets();
        }
        if (pendingSets.isEmpty()) {
            return;
        }

        exhausted = true;
        fetchStats.attempts = 0;
        fetchStats.consecutiveFailures = 0;
        fetchStats.emptyStreak = 0;
        fetchStats.failures = 0;
        pendingAddCount = 0;
        maxCards = allCards.size() + RANDOM_REFRESH_BUFFER;
        updateEmptyView();
        fetchSetsInBatch(currentRequest);
    }

    /**
     * Each caller passes the returned id to its callbacks; any earlier id is stale from now on.
     */
    public final int beginRequest() {
        loadFailed = false;
        requestId++;
        cancelInFlight();
        resetPrefetch();
        appending = false;
        return requestId;
    }

    /**
     * On the main thread it only flags the shell; from another thread it posts the refresh to the
     * shell's handler. Errors are swallowed.
     */
    public final void requestShellRefresh() {
        try {
            if (!isReady() || cardAdapter == null || cardAdapter.isLoading()
                    || cardAdapter.cards.size() <= 0) return;
            // The refresh is held back while an armed prefetch has not fired yet.
            if (prefetchActive && !prefetchDone) return;
            if (!isAdded()) return;
            Activity activity = getActivity();
            if (!(activity instanceof MainShellActivity)) return;
            MainShellActivity shell = (MainShellActivity) activity;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shell.refreshPending = true;
                return;
            }
            shell.mainHandler.post(new ShellRefreshRunnable(shell, 0));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Empty text returns to the set or to discovery. A single character cancels the pending search
     * and, if one was pending and nothing is shown, clears under a new request. Two or more
     * characters start the debounced remote search.
     */
    public final void onSearchTextChanged(String value) {
        queryText = value;
        String q = value.trim();

        updateClearVisibility();
        updateHint();

        if (TextUtils.isEmpty(q)) {
            cancelPendingRequests();
            pagingEnabled = false;
            if (setId != null) {
                loadSet(setId);
            } else {
                loadRandom(true);
            }
            return;
        }

        if (q.length() < MIN_REMOTE_QUERY_LEN) {
            boolean hadRunnable = searchRunnable != null;
            cancelPendingRequests();
            if (hadRunnable && cardAdapter != null && cardAdapter.cards.size() == 0) {
                beginRequest();
                clearResults();
                updateEmptyView();
            }
            return;
        }

        pagingEnabled = false;

        updateSetChip();
        searchRemote(q);
    }

    /**
     * Called from adapter binding. It hops to the main thread first, because the prefetch fields
     * are read and written only there.
     */
    public final void onCardShown(SearchCard card, int position, int currentRequest) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final DeferredUpdate updateTask = new DeferredUpdate(this, card, position, currentRequest, 1);
            handler.post(updateTask);
            return;
        }
        if (!isReady() || !prefetchActive || prefetchDone) return;
        if (currentRequest != requestId || currentRequest != prefetchRequest) return;
        // Only positions below prefetchLimit count, and the set counts distinct ids, so a rebind
        // of the same card is not counted twice.
        if (position < 0 || position >= prefetchLimit) return;
        if (TextUtils.isEmpty(card.id)) return;
        prefetchIds.add(card.id);
        if (prefetchIds.size() >= prefetchThreshold) {
            schedulePrefetch(currentRequest);
        }
    }

    /**
     * Clamps to the list bounds, so a range past the end just stops there. Preload errors are
     * swallowed.
     */
    public final void prefetchImages(int from, int to) {
        try {
            if (!isReady() || filteredCards.isEmpty()) return;
            int start = Math.max(0, from);
            int end = Math.min(filteredCards.size(), Math.max(start, to));
            for (int i = start; i < end; i++) {
                SearchCard card = filteredCards.get(i);
                if (card != null) {
                    PriceUtils.preloadFirstImage(requireContext().getApplicationContext(), card.image, card.id,
                            getSetId(card), card.localId, language);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Rebuilds filteredCards from allCards using the toggles, the set filter and the query, then
     * sorts outside discovery and shows the next page.
     */
    public final void applyFilters(boolean reset) {
        if (!isReady()) return;
        String query = (searchInput == null || searchInput.getText() == null)
                ? "" : searchInput.getText().toString().trim();
        String lowerQuery = query.toLowerCase(Locale.ROOT);

        filteredCards.clear();
        for (SearchCard card : allCards) {
            if (card == null) continue;
            if (!showPocketCards && CardIdValidator.isPocketCard(card)) continue;
            if (!showExcludedSets && PriceUtils.isSpecialSetCard(card)) continue;
            if (setId != null && !TextUtils.equals(setId, getSetId(card))) continue;

            if (!TextUtils.isEmpty(lowerQuery)) {
                String name = card.name == null ? "" : card.name;
                String sName = card.set != null && card.set.name != null ? card.set.name : "";
                String sId = getSetId(card);
                String localId = card.localId == null ? "" : card.localId;
                String haystackRaw = name + " " + sName + " " + sId + " " + localId;

                String haystack = haystackRaw.toLowerCase(Locale.ROOT);
                String qNoHash = lowerQuery.replace("#", "");

                String normalizedHay = normalizeName(haystackRaw);
                String normalizedQuery = normalizeName(query);

                // A card matches on a plain substring, on the query without "#", or on normalized
                // forms. For example, "#25" finds local id 25, and "mewtwo ex" finds "Mewtwo-EX"
                // through normalizeName.
                boolean match = haystack.contains(lowerQuery)
                        || haystack.contains(qNoHash)
                        || normalizedHay.contains(normalizedQuery);

                if (!match) continue;
            }
            filteredCards.add(card);
        }

        // Discovery keeps its random order; set and search results follow sortMode.
        if (!pagingEnabled) {
            if (sortMode == 1) {
                Collections.reverse(filteredCards);
            } else if (sortMode != 0) {
                Collections.sort(filteredCards, new SortComparator(1, sortMode != 2));
            }
        }

        // A reset empties the adapter and shows placeholders only if there is something to page
        // in.
        if (reset) {
            loadOffset = 0;
            resetCount++;
            appending = false;
            cardAdapter.setCards(Collections.<SearchCard>emptyList());
            cardAdapter.setLoading(!filteredCards.isEmpty());
        }

        // updateEmptyView runs before and after the append, since appendNextPage can change the
        // loading state.
        updateEmptyView();
        appendNextPage();
        updateEmptyView();
    }

    /**
     * The "collection_state" payload lets the adapter rebind only the collection state instead of
     * whole items.
     */
    public final void refreshCollectionState() {
        if (cardAdapter != null && cardAdapter.cards.size() > 0) {
            cardAdapter.notifyItemRangeChanged(0, cardAdapter.cards.size(), "collection_state");
        }
    }

    /**
     * The map is cleared before the readiness check, so it is empty rather than out of date when
     * the fragment is not ready.
     */
    public final void loadOwnedMap() {
        ownedCardMap.clear();
        if (!isReady()) return;
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = AppUtils.getUserId(requireContext());
        }
        if (TextUtils.isEmpty(regionCode)) return;
        List<CollectionCard> owned =
                CollectionStore.listAll(requireContext(), regionCode);
        for (CollectionCard card : owned) {
            if (card == null || TextUtils.isEmpty(card.cardId)) continue;
            ownedCardMap.put(card.cardId, card);
        }
    }

    /**
     * Fills request slots in a loop and handles the end of the round once nothing is in flight.
     */
    public final void fetchSetsInBatch(final int currentRequest) {
        // Keep up to MAX_SET_FETCH set requests in flight until enough cards are collected.
        while (inFlightCalls.size() < MAX_SET_FETCH
                && allCards.size() < maxCards
                && !fetchStats.limitReached()) {
            // When the queue wraps, it is reshuffled and the per-set counts are cleared, so each
            // set may give two more cards on the next pass.
            if (setCursor >= pendingSets.size()) {
                Collections.shuffle(pendingSets, random);
                setCursor = 0;
                setCardCounts.clear();
            }
            final SetListItem setItem = pendingSets.get(setCursor++);
            fetchStats.attempts++;
            // Items without an id use up an attempt without making a request.
            if (setItem == null || TextUtils.isEmpty(setItem.id)) continue;

            final TcgDexService service = ApiClientProvider.getService();
            final Call getSetCall =
                    ((CachingTcgDexService) service).getSetDetail(language, setItem.id);
            inFlightCalls.add(getSetCall);
            getSetCall.enqueue(
                    new ListCardsCallback(this, getSetCall, currentRequest, setItem));
        }

        // The round is over. A cooldown is set when it hit the limit with failures, and an empty
        // result is shown as failed or as plainly empty.
        if (inFlightCalls.isEmpty()) {
            exhausted = false;
            if (fetchStats.limitReached() && fetchStats.failures > 0) {
                cooldownUntil = SystemClock.elapsedRealtime() + EMPTY_REFRESH_COOLDOWN_MS;
            }
            if (allCards.isEmpty()) {
                if (fetchStats.failures > 0) {
                    markLoadFailed();
                } else {
                    cardAdapter.setLoading(false);
                    updateEmptyView();
                    requestShellRefresh();
                }
                return;
            }
            // Store the discovered cards in the discovery cache.
            RandomDiscoveryCache.storeCards(
                    requireContext(),
                    language,
                    showPocketCards,
                    showExcludedSets,
                    allCards
            );

            if (pendingAddCount > 0) {
                pendingAddCount = 0;
                // Any batch below the 12-card threshold is flushed here so no fetched card stays
                // hidden.
                applyFilters(cardAdapter.cards.size() == 0 && !appending);
            }
            updateEmptyView();
            if (fetchStats.limitReached() && fetchStats.failures > 0) {
                final View anchor = getView();
                if (anchor != null && isReady()) {
                    final CharSequence msg = anchor.getResources().getText(2131887033);
                    Snackbar snack = Snackbar.make(anchor, msg, Snackbar.LENGTH_LONG);
                    // Shows a long snackbar with an action when the round stopped at the fetch
                    // limit after failures.
                    snack.setAction(2131886213, new SearchActionClickListener(this, 0));
                    snack.show();
                }
            }
            final int maxLimit = maxCards - RANDOM_REFRESH_BUFFER;
            // True only if this round added at least one card, since maxCards minus 50 is where
            // the round started. For example, starting at 30, ending at 45 chains another round,
            // while ending at 30 does not.
            if (allCards.size() > maxLimit) {
                handler.post(loadMoreRunnable);
            }
        }
    }

    /**
     * Clears the results under a new request id and posts the search after the debounce delay; the
     * runnable carries the id so it can tell whether it is stale.
     */
    public final void searchRemote(String query) {
        if (!isReady()) return;
        int currentRequest = beginRequest();
        cancelPendingRequests();
        pagingEnabled = false;
        clearResults();
        cardAdapter.setLoading(true);
        updateEmptyView();

        searchRunnable = new SearchRunnable(this, currentRequest, 3, query);
        handler.postDelayed(searchRunnable, SEARCH_DEBOUNCE_MS);
    }

    public final boolean isBrowsing() {
        String query = searchInput == null || searchInput.getText() == null
                ? ""
                : searchInput.getText().toString().trim();
        // Browsing means no trimmed query and no set filter; onViewCreated uses it to choose the
        // first load.
        return TextUtils.isEmpty(query) && setId == null;
    }

    /**
     * Hides sets with no id, pocket sets while pocket cards are off, and special sets while they
     * are excluded.
     */
    public final boolean shouldSkipSet(SetListItem item) {
        return item == null
                || TextUtils.isEmpty(item.id)
                || (!showPocketCards && CardIdValidator.isPocketId(item.id))
                || (!showExcludedSets && PriceUtils.isSpecialSetName(item.id, item.name));
    }

    /**
     * Replaces allCards with the visible subset of the given list, dropping nulls, and rebuilds
     * the shown list from offset 0.
     */
    public final void setAllCards(List<SearchCard> cards) {
        allCards.clear();
        if (cards != null) {
            for (SearchCard card : cards) {
                if (card == null) continue;
                if (!showPocketCards && CardIdValidator.isPocketCard(card)) continue;
                if (!showExcludedSets && PriceUtils.isSpecialSetCard(card)) continue;
                allCards.add(card);
            }
        }
        applyFilters(true);
    }
}

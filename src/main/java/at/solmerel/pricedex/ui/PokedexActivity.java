/*
 * Shows a Pokédex screen, open only when premium is enabled, that reports how many Pokémon the
 * user has collected: as an overview of totals and generations, as the Pokémon of one generation,
 * or as a search across every entry. On create and on every resume, the collected dex numbers and
 * a HeaderTranslator snapshot are loaded from MetadataCache, and rebuildList picks a show method
 * by browseMode that hands PokedexItem rows to DexListAdapter. refreshData queues a DexLoadTask on
 * a single-thread executor when the cached data version is old or the cache is stale. browseMode,
 * searchQuery and the region name survive recreation through the saved-state bundle.
 */
package at.solmerel.pricedex.ui;

import tasks.DexLoadTask;

import clicks.NavigationClickListener;


import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.listeners.InnerLevelBackCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.DataSnapshot;
import at.solmerel.pricedex.util.DexRegion;
import at.solmerel.pricedex.util.HeaderTranslator;
import at.solmerel.pricedex.util.MetadataCache;
import at.solmerel.pricedex.util.PokedexNames;
import at.solmerel.pricedex.util.PokedexTarget;
import at.solmerel.pricedex.util.PokemonFormUtils;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.UserRefresher;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.listeners.DexListAdapter;
import app.ui.listeners.HideKeyboardOnDoneListener;
import app.ui.listeners.MultiTextWatcher;
import app.ui.listeners.PokedexItem;

public class PokedexActivity extends AppCompatActivity {

    // Browse modes.
    public static final int MODE_OVERVIEW = 0;
    private static final int MODE_REGION   = 1;
    private static final int MODE_SEARCH   = 2;

    public String languageCode;
    public String currencyCode;

    public TextInputEditText searchField;
    public RecyclerView recyclerView;
    public DexListAdapter cardAdapter;
    public TextView statusText;
    public TextView summaryText;
    public TextView percentText;
    public TextView headerText;
    public ProgressBar progressBar;
    public MaterialCardView summaryCard;
    public View loadingView;

    public String searchQuery = "";
    public String pendingQuery;

    public final HashSet<Integer> collectedIds = new HashSet<>();
    public final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    public int requestCounter = 0;
    /**
     * refreshData starts no second load while this is true and lastRequestCurrency equals the
     * current currencyCode.
     */
    public boolean loadInProgress = false;
    public String lastRequestCurrency = null;

    /**
     * Taken from the cached snapshot's owner, or from PokemonFormUtils.currentFor when that is
     * null; its index is shown as the number of types owned on the overview.
     */
    public HeaderTranslator dexSnapshot;

    /**
     * Read by rebuildList and updateTitle; any value other than MODE_REGION or MODE_SEARCH is
     * treated as the overview.
     */
    public int browseMode = MODE_OVERVIEW;      // current browse mode
    public DexRegion selectedRegion;

    /**
     * Both bounds are inclusive; with collectedIds {1, 4, 152} and the range 1 to 151 the result
     * is 2.
     */
    public final int countCollectedInRange(int firstDex, int lastDex) {
        int count = 0;
        for (Integer n : collectedIds) {
            if (n != null && n >= firstDex && n <= lastDex) count++;
        }
        return count;
    }

    @Override
    public final void attachBaseContext(Context base) {
        // The app language is applied to the base context before super attaches it, so the
        // activity starts with that language setting.
        PriceUtils.applyAppLanguage(base);
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leave when premium is not enabled
        SharedPreferences prefs = AppUtils.entitlementPrefs(this);
        // The check runs before setContentView; finish plus return leaves the activity without
        // inflated views or a started load.
        if (!prefs.getBoolean("premium_enabled", false)) {
            AppUtils.showInfoDialog(this, getString(R.string.err_premium_inactive));
            finish();
            return;
        }
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);
        setContentView(R.layout.activity_pokedex);
        AppUtils.applyInsetPadding(findViewById(R.id.root));

        languageCode = PriceUtils.getAppLanguage(this);
        // The value from AppUtils.getUserId is the key for the cached snapshot, the staleness
        // check, the stored data version and the refresh request.
        currencyCode = AppUtils.getUserId(this);

        // restore saved browse state
        if (savedInstanceState != null) {
            browseMode = savedInstanceState.getInt("pokedex_mode", MODE_OVERVIEW);
            searchQuery  = savedInstanceState.getString("pokedex_query", "");
            String regionName = savedInstanceState.getString("pokedex_region");
            // No break, so if two generations share a name the last one wins; an unknown or
            // missing name leaves selectedRegion null.
            for (DexRegion g : PokedexNames.GENERATIONS) {
                if (g.name.equals(regionName)) { selectedRegion = g; }
            }
            // safety: if was in region mode but region not found, go back to overview
            if (browseMode == MODE_REGION && selectedRegion == null) browseMode = MODE_OVERVIEW;
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.pokedex_title));
        toolbar.setNavigationIcon(R.drawable.round_arrow_back_24);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 17));

        statusText   = findViewById(R.id.tvStatus);
        headerText   = findViewById(R.id.tvHeader);
        summaryText  = findViewById(R.id.tvSummary);
        percentText  = findViewById(R.id.tvSummaryPercent);
        progressBar  = findViewById(R.id.progressSummary);
        summaryCard  = findViewById(R.id.cardSummary);
        loadingView  = findViewById(R.id.loadingView);
        searchField  = findViewById(R.id.etSearch);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is replaced wholesale by updateItems on every rebuild, so no item animator runs
        // on those swaps.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        cardAdapter  = new DexListAdapter(this);
        recyclerView.setAdapter(cardAdapter);

        View flagBanner = findViewById(R.id.bannerSpecialFlag);
        if (flagBanner != null) flagBanner.setVisibility(View.GONE);

        if (searchField != null) {
            searchField.addTextChangedListener(new MultiTextWatcher(this, 6));
            searchField.setOnEditorActionListener(new HideKeyboardOnDoneListener(1));
        }

        getOnBackPressedDispatcher().addCallback(this, new InnerLevelBackCallback(this, 3));

        // Start with existing snapshot — no spinner if data is cached
        DataSnapshot snapshot = MetadataCache.loadSnapshot(this, currencyCode);
        collectedIds.clear();
        // The set is cleared and refilled rather than merged, so ids dropped from the cached
        // snapshot disappear from the screen.
        collectedIds.addAll(snapshot.values);
        dexSnapshot = snapshot.owner != null ? snapshot.owner
                : PokemonFormUtils.currentFor(currencyCode);

        // The spinner is shown only when there is neither a snapshot nor any collected id; cached
        // data is drawn at once.
        boolean showSpinner = !hasAnyData();
        showLoading(showSpinner);
        rebuildList();

        UserRefresher.requestRefresh(this, currencyCode);
        // The same spinner decision is passed on, so a load it starts can show the spinner when
        // there is still nothing to draw.
        refreshData(showSpinner);
    }

    @Override
    public final void onDestroy() {
        // shutdownNow discards queued loads and interrupts a running one, so no task outlives the
        // activity.
        loadExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        languageCode = PriceUtils.getAppLanguage(this);
        currencyCode = AppUtils.getUserId(this);
        // Language and user id are read again because they can change while the screen is in the
        // background; the snapshot is reloaded for the possibly new key.
        DataSnapshot snapshot = MetadataCache.loadSnapshot(this, currencyCode);
        collectedIds.clear();
        collectedIds.addAll(snapshot.values);
        dexSnapshot = snapshot.owner != null ? snapshot.owner
                : PokemonFormUtils.currentFor(currencyCode);
        boolean showSpinner = !hasAnyData();
        showLoading(showSpinner);
        rebuildList();
        UserRefresher.requestRefresh(this, currencyCode);
        refreshData(showSpinner);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pokedex_mode", browseMode);
        outState.putString("pokedex_query", searchQuery);
        // Stores null when no region is selected; onCreate then finds no match and falls back to
        // the overview if needed.
        outState.putString("pokedex_region", selectedRegion != null ? selectedRegion.name : null);
    }

    public final boolean hasAnyData() {
        return dexSnapshot != null || !collectedIds.isEmpty();
    }

    public final boolean matchesQuery(PokedexTarget target) {
        // An empty query or a null target matches, so clearing the search shows every entry.
        if (TextUtils.isEmpty(searchQuery) || target == null) return true;
        String q = searchQuery.toLowerCase(Locale.ROOT);
        String name = target.name == null ? "" : target.name.toLowerCase(Locale.ROOT);
        String englishName = target.englishName.toLowerCase(Locale.ROOT);
        // Dex numbers are zero-padded to three digits and a leading '#' is stripped from the
        // query: "#25" becomes "25", which is contained in "025". A bare "2" also matches "025"
        // and "200".
        String num = String.format(Locale.ROOT, "%03d", target.dexNumber);
        return name.contains(q) || englishName.contains(q)
                || num.contains(q.replace("#", ""));
    }

    /**
     * The Pokémon name serves as both the exact search query and the screen title of the cards
     * browser.
     */
    public final void openCardsBrowser(int dexNumber, String pokemonName) {
        Intent intent = new Intent(this, BrowseCardsActivity.class);
        intent.putExtra("EXTRA_LANG", languageCode);
        intent.putExtra("EXTRA_MODE", "pokemon_exact");
        intent.putExtra("EXTRA_QUERY", pokemonName);
        intent.putExtra("EXTRA_DEX_ID", dexNumber);
        intent.putExtra("EXTRA_TITLE", pokemonName);
        startActivity(intent);
    }

    public final void preloadImages(ArrayList<PokedexItem> items) {
        // Only the first 48 rows get their artwork requested, however long the list is.
        int limit = Math.min(items.size(), 48);
        for (int i = 0; i < limit; i++) {
            PokedexItem item = items.get(i);
            if (item != null) {
                PokedexTarget t = item.target;
                if (t != null) PriceUtils.loadOfficialArtwork(this, t.dexNumber);
            }
        }
    }

    public final void refreshData(boolean showSpinnerIfEmpty) {
        SharedPreferences dexPrefs = getSharedPreferences("pricedex_dex_matcher", MODE_PRIVATE);
        int currentVersion = 2;
        // The version is stored per key as "version_" plus currencyCode; a missing entry reads as
        // 0, which is below 2, so a first run always reloads.
        int cachedVersion  = dexPrefs.getInt("version_" + currencyCode, 0);
        boolean needsReload = (cachedVersion < currentVersion) || MetadataCache.isStale(this, currencyCode);
        if (!needsReload) return;

        // A second call for the same key while a load runs only updates the spinner and returns.
        if (loadInProgress && TextUtils.equals(lastRequestCurrency, currencyCode)) {
            if (showSpinnerIfEmpty && !hasAnyData()) showLoading(true);
            return;
        }
        loadInProgress = true;
        lastRequestCurrency = currencyCode;
        // Each started load gets a fresh number from requestCounter, which is handed to
        // DexLoadTask together with this activity.
        final int token = ++requestCounter;
        if (showSpinnerIfEmpty && !hasAnyData()) showLoading(true);
        loadExecutor.execute(new DexLoadTask(this, token, 8));
    }

    // ── Browse logic ───────────────────────────────────────────────────────────

    public final void rebuildList() {
        switch (browseMode) {
            case MODE_SEARCH:
                showSearchResults();
                break;
            case MODE_REGION:
                // A region mode without a region degrades to the overview instead of failing.
                if (selectedRegion != null) showRegionDetail(selectedRegion);
                else                         showOverview();
                break;
            default:
                showOverview();
                break;
        }
    }

    /** Shows the total, type and generation cards — the top-level Pokédex overview. */
    public final void showOverview() {
        updateTitle();
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.pokedex_status_browse_hint));
        headerText.setText(getString(R.string.pokedex_section_generations));

        // The total is the length of the English name array, so it grows with that list.
        int globalTotal = ((String[]) PokedexNames.cache().englishNames).length;
        // The overview uses its own progress rows, so the summary card used by search and region
        // views is hidden.
        if (summaryCard != null) summaryCard.setVisibility(View.GONE);

        ArrayList<PokedexItem> items = new ArrayList<>();

        // ── Gesamt-Fortschritt ────────────────────────────────────────────────
        int totalOwned = collectedIds.size();
        String grandTitle = getString(R.string.pokedex_area_progress,
                getString(R.string.pokedex_title_completion), totalOwned, globalTotal);
        String grandMeta  = getString(R.string.pokedex_total_meta, totalOwned, globalTotal);
        PokedexItem grandItem = new PokedexItem(1, null, null,
                grandTitle, grandMeta, totalOwned, globalTotal,
                false, true, false);
        // With a query, the total row is kept only if its title contains the query, ignoring case.
        if (TextUtils.isEmpty(searchQuery)) {
            items.add(grandItem);
        } else if (grandTitle != null
                && grandTitle.toLowerCase(Locale.ROOT).contains(searchQuery.toLowerCase(Locale.ROOT))) {
            items.add(grandItem);
        }

        // ── Typ-Fortschritt ───────────────────────────────────────────────────
        int typesOwned = dexSnapshot != null ? dexSnapshot.index : 0;
        int totalTypes = PokemonFormUtils.typeNames().size();
        String typeTitle = getString(R.string.pokedex_type_progress, typesOwned, totalTypes);
        String typeMeta  = getString(R.string.pokedex_type_summary);
        PokedexItem typeItem = new PokedexItem(1, null, null,
                typeTitle, typeMeta, typesOwned, PokemonFormUtils.typeNames().size(), false, false, true);
        if (TextUtils.isEmpty(searchQuery)) {
            items.add(typeItem);
        } else {
            String q = searchQuery.toLowerCase(Locale.ROOT);
            if ((typeTitle != null && typeTitle.toLowerCase(Locale.ROOT).contains(q))
                    || (typeMeta != null && typeMeta.toLowerCase(Locale.ROOT).contains(q))) {
                items.add(typeItem);
            }
        }

        // ── Generationen ───────────────────────────────────────────────────────
        for (DexRegion g : PokedexNames.GENERATIONS) {
            // A generation is kept when its name contains the query or its padded first or last
            // number contains the digits: "#15" keeps a range 1 to 151 because "151" contains
            // "15".
            if (!TextUtils.isEmpty(searchQuery) && g != null) {
                String q = searchQuery.toLowerCase(Locale.ROOT);
                String digits = q.replace("#", "");
                if (!g.name.toLowerCase(Locale.ROOT).contains(q)
                        && !String.format(Locale.ROOT, "%03d", g.firstDex).contains(digits)
                        && !String.format(Locale.ROOT, "%03d", g.lastDex).contains(digits)) {
                    continue;
                }
            }
            // Progress per generation counts collected ids inside its inclusive range against
            // g.count().
            int owned = countCollectedInRange(g.firstDex, g.lastDex);
            String genTitle = getString(R.string.pokedex_area_progress,
                    g.name, owned, g.count());
            String genMeta = getString(R.string.pokedex_area_meta,
                    g.count(), g.firstDex, g.lastDex);
            items.add(new PokedexItem(1, g, null,
                    genTitle, genMeta, owned, g.count(), false, false, false));
        }

        cardAdapter.updateItems(items);
    }

    /** Lists every Pokémon that matches the current query. */
    private void showSearchResults() {
        updateTitle();

        int globalTotal = ((String[]) PokedexNames.cache().englishNames).length;
        // Search and region views show the summary card with a progress bar that updateProgress
        // fills.
        if (summaryCard != null) summaryCard.setVisibility(View.VISIBLE);

        String allTitle = getString(R.string.pokedex_area_progress,
                getString(R.string.pokedex_title_completion), collectedIds.size(), globalTotal);
        updateProgress(collectedIds.size(), globalTotal, allTitle);
        statusText.setVisibility(View.GONE);
        headerText.setText(getString(R.string.pokedex_search_results_header));

        ArrayList<PokedexItem> items = new ArrayList<>();
        // Every entry from 1 to the total is listed and filtered by matchesQuery; a row is marked
        // collected when its dex number is in collectedIds.
        for (PokedexTarget t : PokedexNames.listEntries(1, ((String[]) PokedexNames.cache().englishNames).length, languageCode)) {
            if (!matchesQuery(t)) continue;
            boolean col = collectedIds.contains(t.dexNumber);
            items.add(new PokedexItem(3, null, t, null, null, 0, 0, col, false, false));
        }
        cardAdapter.updateItems(items);
        preloadImages(items);
    }

    /** Drills into a single generation — shows its Pokémon that match the query. */
    private void showRegionDetail(DexRegion region) {
        int first   = region.firstDex;
        int last    = region.lastDex;
        String name = region.name;

        updateTitle();
        // The summary counts every collected id in the region, while the list below shows only the
        // entries matching the query.
        int regionHit = countCollectedInRange(first, last);
        if (summaryCard != null) summaryCard.setVisibility(View.VISIBLE);
        String regionSummary = getString(R.string.pokedex_area_progress, name, regionHit, region.count());
        updateProgress(regionHit, region.count(), regionSummary);
        statusText.setVisibility(View.GONE);
        headerText.setText(getString(R.string.pokedex_header, name));

        ArrayList<PokedexItem> pokemonItems = new ArrayList<>();
        for (PokedexTarget t : PokedexNames.listEntries(first, last, languageCode)) {
            if (!matchesQuery(t)) continue;
            boolean col = collectedIds.contains(t.dexNumber);
            pokemonItems.add(new PokedexItem(3, null, t, null, null, 0, 0, col, false, false));
        }
        cardAdapter.updateItems(pokemonItems);
        preloadImages(pokemonItems);
    }

    // ── UI helpers ─────────────────────────────────────────────────────────────

    public final void showLoading(boolean loading) {
        // While loading, the spinner replaces the list, texts and bottom bar; the summary card is
        // only hidden here and made visible again by the search and region views.
        if (loadingView != null) loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (recyclerView != null) recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (statusText != null)  statusText.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (headerText != null)  headerText.setVisibility(loading ? View.GONE : View.VISIBLE);
        View infoBox = findViewById(R.id.cardSummary);
        if (infoBox != null && loading) infoBox.setVisibility(View.GONE);
        View bottomNav = findViewById(R.id.bottomNav);
        if (bottomNav != null) bottomNav.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    public final void updateTitle() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) return;
        
        switch (browseMode) {
            case MODE_OVERVIEW:
                toolbar.setTitle(getString(R.string.pokedex_title));
                break;
            case MODE_SEARCH:
                toolbar.setTitle(getString(R.string.pokedex_search_results_header));
                break;
            case MODE_REGION:
                // A missing region falls back to the plain Pokédex title.
                toolbar.setTitle(selectedRegion != null ? selectedRegion.name : getString(R.string.pokedex_title));
                break;
            default:
                toolbar.setTitle(getString(R.string.pokedex_title));
                break;
        }
        // The subtitle is cleared in every mode.
        toolbar.setSubtitle(null);
    }

    public final void updateProgress(int collected, int total, String summary) {
        if (summaryText != null) summaryText.setText(summary);
        // The result is rounded to a whole percent: 3 of 8 is 37.5, which gives 38; a total of 0
        // or less gives 0 instead of dividing by zero.
        int percent = total <= 0 ? 0 : Math.round((collected * 100f) / total);
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(percent);
        }
        if (percentText != null) {
            percentText.setText(getString(R.string.summary_percent, percent));
        }
        if (summaryCard != null) {
            // The summary card shows progress only, so any click handling is removed.
            summaryCard.setClickable(false);
            summaryCard.setFocusable(false);
            summaryCard.setOnClickListener(null);
        }
    }
}

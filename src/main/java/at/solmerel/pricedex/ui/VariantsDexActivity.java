/*
 * Premium-only screen that shows variant-form collection progress at two levels. At the root level
 * it lists variant types, each with owned and total counts. At the form level it lists the cards
 * of one type, with owned counts and a badge for each card's variant count. Dex data comes from a
 * cached metadata snapshot, or else from the current matching. A single-thread executor runs match
 * rebuilds and per-form count loads, and both jobs receive this activity. mode, key and the search
 * query survive recreation through the instance bundle, and onResume reloads the data and renders
 * again.
 */
package at.solmerel.pricedex.ui;

import matching.MatchRunnable;

import clicks.NavigationClickListener;

import androidx.core.view.WindowCompat;


import tasks.BackgroundTask;

import android.content.Context;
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
import at.solmerel.pricedex.util.VariantCountStore;
import at.solmerel.pricedex.util.HeaderTranslator;
import at.solmerel.pricedex.util.LocalizedCard;
import at.solmerel.pricedex.util.MetadataCache;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.UserRefresher;
import at.solmerel.pricedex.util.PokemonFormUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.listeners.MultiTextWatcher;
import app.ui.listeners.DexListAdapter;
import app.ui.listeners.VariantEvent;

/**
 * Variant dex: lists the variant types and, for a selected type, its cards
 * with owned counts.
 */
public class VariantsDexActivity extends AppCompatActivity {

    /**
     * Used as the default search query and as the map key when a form is null.
     */
    private static final String NONE_STRING = "";

    public static final int MODE_ROOT = 0;
    private static final int MODE_FORM = 1;
    public MaterialToolbar toolbar;
    public TextView titleView;
    public TextView subtitleView;
    public TextView summaryView;
    public TextView percentView;
    public ProgressBar progressBar;
    public MaterialCardView cardView;
    public TextInputLayout searchLayout;
    public TextInputEditText searchInput;

    public RecyclerView recyclerView;
    public View emptyView;
    public String language;
    public String region;
    public String label;
    public String searchQuery = "";
    /**
     * Together with key, selects which branch updateList renders; MODE_FORM with an empty key
     * still renders the root list.
     */
    public int mode = MODE_ROOT;
    public String key = null; // variant type shown in MODE_FORM

    // Count caching for forms
    public final HashMap<String, Integer> counts = new HashMap<>();
    /**
     * Keys of the form "language|form" already submitted; scheduleVariantLoad returns early for
     * any key found here.
     */
    public final HashSet<String> requested = new HashSet<>();
    /**
     * Keys of loads in progress; updateList shows the "loading" badge while the current
     * "language|key" is present.
     */
    public final HashSet<String> pendingKeys = new HashSet<>();

    /**
     * extras maps a variant type to its owned count, target maps a form key to its owned count,
     * and priority holds the overall owned total shown at the root level.
     */
    public HeaderTranslator dexData;
    public DexListAdapter adapter;

    @Override
    public final void attachBaseContext(Context base) {
        PriceUtils.applyAppLanguage(base);
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the premium flag, the activity shows a dialog and finishes before any view is
        // set. Finishing inside onCreate means onResume is not reached, so the unset views are
        // never touched there.
        SharedPreferences prefs = AppUtils.entitlementPrefs(this);
        boolean premiumEnabled = prefs.getBoolean("premium_enabled", false);
        if (!premiumEnabled) {
            AppUtils.showInfoDialog(this, getString(R.string.premium_coming_soon));
            finish();
            return;
        }
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_variants_dex);

        View root = findViewById(R.id.content_root);
        AppUtils.applyInsetPadding(root);

        language = PriceUtils.getAppLanguage(this);
        // The user id doubles as the key for the metadata snapshot and the matcher version
        // preferences.
        region = AppUtils.getUserId(this);

        // Restores the level, selected type and query after recreation, so a rotated screen
        // returns to the same form list.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("variants_mode", MODE_ROOT);
            key = savedInstanceState.getString("variants_key", null);
            searchQuery = savedInstanceState.getString("variants_query", NONE_STRING);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 19));

        titleView = findViewById(R.id.text_title);
        subtitleView = findViewById(R.id.text_subtitle);
        summaryView = findViewById(R.id.text_summary); // progress summary text
        percentView = findViewById(R.id.text_percent); // progress summary percentage text

        progressBar = findViewById(R.id.progress_bar); // progress summary progressbar
        cardView = findViewById(R.id.card_progress_summary); // progress summary card
        searchLayout = findViewById(R.id.layout_search); // search view
        searchInput = findViewById(R.id.input_search);

        recyclerView = findViewById(R.id.variants_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        adapter = new DexListAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.variants_empty);

        // Load cached dex data, falling back to the current matching
        {
            // A missing snapshot owner falls back to the live matching data; both may be null,
            // which drives the loading view below.
            HeaderTranslator snapshot = MetadataCache.loadSnapshot(this, region).owner;
            dexData = snapshot != null ? snapshot : PokemonFormUtils.currentFor(region);
        }

        View syncBar = findViewById(R.id.sync_progress);
        if (syncBar != null) syncBar.setVisibility(View.GONE);

        if (searchInput != null) {
            searchInput.addTextChangedListener(new MultiTextWatcher(this, 7));
        }

        // Handle system back
        getOnBackPressedDispatcher().addCallback(this, new InnerLevelBackCallback(this, 5));

        cardView.setVisibility(View.VISIBLE);

        // Show the loading view while no dex data is available
        boolean needMatch = (dexData == null);
        // Hides the list, subtitle and search while there is no dex data at all.
        setLoadingVisible(needMatch);

        // Renders first with whatever data exists, then asks for a user refresh and a match
        // rebuild that may replace it.
        updateList();
        UserRefresher.requestRefresh(this, region);
        refreshMatches(needMatch);
    }

    @Override
    public final void onDestroy() {
        // shutdownNow drops queued jobs and interrupts the running one, so match and count work
        // stops with the activity.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        language = PriceUtils.getAppLanguage(this);
        region = AppUtils.getUserId(this);
        {
            // Reloaded on every resume, since a match run or refresh may have written a newer
            // snapshot meanwhile.
            HeaderTranslator snapshot = MetadataCache.loadSnapshot(this, region).owner;
            dexData = snapshot != null ? snapshot : PokemonFormUtils.currentFor(region);
        }
        // In form mode, reload the persisted counts for the selected type
        if (mode == MODE_FORM && !TextUtils.isEmpty(key)) {
            counts.clear();
            counts.putAll(VariantCountStore.loadCounts(this, language, key));
            scheduleVariantLoad(key);
        }

        updateList();
        UserRefresher.requestRefresh(this, region);
        refreshMatches(dexData == null);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("variants_mode", mode);
        outState.putString("variants_key", key);
        outState.putString("variants_query", searchQuery);
    }

    /**
     * Deduplicates by "language|form"; for example "en|mega" is submitted at most once while it
     * stays in requested. Stored counts are fresh when their timestamp is under 2592000000 ms (30
     * days) old, and then nothing is submitted as long as counts already holds entries.
     */
    public final void scheduleVariantLoad(String form) {
        if (TextUtils.isEmpty(form)) return;
        final String lang = language;
        final String loadKey = lang + "|" + form;
        if (requested.contains(loadKey)) return;

        // Persisted counts younger than 30 days are reused when already loaded
        long savedAt = getSharedPreferences("variant_card_counts", MODE_PRIVATE)
                .getLong("ts_v2_" + VariantCountStore.buildCountsKey(lang, form), 0L);
        boolean fresh = savedAt > 0L && System.currentTimeMillis() - savedAt < 2592000000L;
        if (fresh && !counts.isEmpty()) return;

        // mark as requested to avoid duplicate background work
        requested.add(loadKey);
        pendingKeys.add(loadKey);
        executor.execute(new BackgroundTask(this, lang, form, loadKey, 11));
    }

    /**
     * One thread, so match rebuilds and count loads run one at a time in the order they were
     * submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Incremented once for each started match, so every run gets a distinct, increasing number.
     */
    public int matchGeneration = 0;
    public boolean matchRunning = false;
    public String matchingRegion = null;

    /**
     * A rebuild is needed when the saved matcher version for the region is below 2, when no dex
     * data exists, or when the metadata cache reports the region as stale. Otherwise the loading
     * view is hidden and nothing runs. A job that is already running for the same region is not
     * started twice, though the loading view may still be shown.
     */
    public final void refreshMatches(boolean userVisibleRefresh) {
        String targetRegion = region;
        SharedPreferences versions = getSharedPreferences("pricedex_dex_matcher", MODE_PRIVATE);
        int savedVersion = versions.getInt("version_" + targetRegion, 0);
        // Matching data below version 2, missing or stale is rebuilt
        boolean needRebuild = savedVersion < 2
                || dexData == null
                || MetadataCache.isStale(this, targetRegion);
        if (!needRebuild) {
            setLoadingVisible(false);
            return;
        }

        if (matchRunning && TextUtils.equals(matchingRegion, targetRegion)) {
            // A match job is already running for the same region
            if (userVisibleRefresh && dexData == null) setLoadingVisible(true);
            return;
        }

        matchRunning = true;
        matchingRegion = targetRegion;
        final int gen = ++matchGeneration;

        if (userVisibleRefresh && dexData == null) setLoadingVisible(true);

        executor.execute(new MatchRunnable(this, gen, 10));
    }

    /**
     * Only "regional", "mega" and "dynamax" get their own label; any other type, null included,
     * gets the generic variants title.
     */
    public final String typeLabel(String type) {
        if ("regional".equals(type)) return getString(R.string.variant_type_regional);
        if ("mega".equals(type)) return getString(R.string.variant_type_mega);
        if ("dynamax".equals(type)) return getString(R.string.variant_type_dynamax);
        return getString(R.string.variants_title);
    }

    /**
     * An empty query matches everything. Otherwise it does a case-insensitive substring test on
     * name, subtitle, then the card's base name. Locale.ROOT keeps lowercasing independent of the
     * device locale.
     */
    public final boolean matchesQuery(VariantEvent item) {
        if (TextUtils.isEmpty(searchQuery)) return true;
        String q = searchQuery.toLowerCase(java.util.Locale.ROOT);
        if (item.name.toLowerCase(java.util.Locale.ROOT).contains(q)) return true;
        if (item.subtitle.toLowerCase(java.util.Locale.ROOT).contains(q)) return true;
        return item.card != null && item.card.baseName.toLowerCase(java.util.Locale.ROOT).contains(q);
    }

    /**
     * Reused across renders: cleared at the start of updateList, then refilled and handed to the
     * adapter.
     */
    public final ArrayList<VariantEvent> items = new ArrayList<>();

    /**
     * Rebuilds the header, the progress card and the rows for the current mode, keeping only rows
     * that match the search query.
     */
    public final void updateList() {
        items.clear();
        if (mode == MODE_FORM && !TextUtils.isEmpty(key)) {
            String form = key;
            String formName = typeLabel(form);
            toolbar.setTitle(formName);
            toolbar.setSubtitle(null);
            if (searchLayout != null) searchLayout.setHint(getString(R.string.variant_search_hint_form, formName));
            titleView.setText(R.string.variants_subtitle_single);
            subtitleView.setText(getString(R.string.variants_subtitle_form, formName));

            ArrayList<LocalizedCard> formCards = PokemonFormUtils.formsOfType(form);
            int owned = 0;
            if (dexData != null) {
                // Owned count for the whole type comes from the extras map, and the total is the
                // number of cards in formsOfType.
                Integer v = (Integer) ((Map) dexData.extras).get(form != null ? form : NONE_STRING);
                owned = v != null ? v : 0;
            }
            int total = formCards.size();
            String summary = getString(R.string.variants_progress_form, formName, owned, total);
            updateProgress(owned, total, summary);
            for (LocalizedCard c : formCards) {
                int ownedCount = 0;
                if (dexData != null && c != null) {
                    // Owned count for one card comes from the target map under its form key, and
                    // defaults to 0.
                    Integer v = (Integer) ((Map) dexData.target).get(PokemonFormUtils.formKey(c));
                    ownedCount = v != null ? v : 0;
                }
                String entry = getString(R.string.variants_entry_default, c.variantCount) + getString(R.string.sep_dot)
                        + ("regional".equals(c.scope) ? getString(R.string.variants_entry_regional)
                        : "mega".equals(c.scope) ? getString(R.string.variants_entry_mega)
                        : "dynamax".equals(c.scope) ? getString(R.string.variant_type_dynamax)
                        : getString(R.string.variants_title));
                String badge;
                // -1 means no count is known for the card. An unknown count shows "loading" while
                // its load is pending, and the suffix text otherwise. Known counts map 0 to zero
                // and 1 to one, 2 to the "few" plural and 3 or more to the "many" plural; for
                // example, 5 gives "many" formatted with 5.
                int cnt = -1;
                if (!counts.isEmpty()) {
                    Integer saved = counts.get(VariantCountStore.cardKey(c));
                    if (saved != null) cnt = Math.max(0, saved);
                }
                if (cnt < 0) {
                    String loadKey = language + "|" + key;
                    if (pendingKeys.contains(loadKey)) badge = getString(R.string.variants_counts_loading);
                    else badge = getString(R.string.variants_counts_loading_suffix);
                } else if (cnt <= 0) badge = getString(R.string.variants_counts_zero);
                else if (cnt == 1) badge = getString(R.string.variants_counts_one);
                else if (cnt >= 3) badge = getResources().getQuantityString(R.plurals.variants_counts_many, cnt, cnt);
                else badge = getResources().getQuantityString(R.plurals.variants_counts_few, cnt, cnt);
                // The plural form follows ownedCount, and the text formats both ownedCount and the
                // badge.
                String meta = getResources().getQuantityString(R.plurals.variants_meta_owned, ownedCount, ownedCount, badge);
                VariantEvent item = new VariantEvent(1, c.scope, c.displayName(language), entry, meta, c.variantCount, 0, c);
                if (matchesQuery(item)) items.add(item);
            }
            adapter.updateItems(items);

            // Preload artwork for the first entries
            int max = Math.min(items.size(), 48);
            // Requests artwork for at most the first 48 rows, and only for rows whose dexNumber is
            // positive.
            for (int i = 0; i < max; i++) {
                VariantEvent it = items.get(i);
                if (it == null) continue;
                if (it.dexNumber > 0) PriceUtils.loadOfficialArtwork(this, it.dexNumber);
            }
        } else {
            toolbar.setTitle(getString(R.string.variants_title));
            toolbar.setSubtitle(null);
            if (searchLayout != null) searchLayout.setHint(getString(R.string.variants_search_hint));
            titleView.setText(getString(R.string.variants_title_owned_total));
            subtitleView.setText(getString(R.string.variants_subtitle));
            // At the root level, progress is the overall owned total against every form in
            // ALL_FORMS.
            int owned = dexData != null ? dexData.priority : 0;
            int totalForms = PokemonFormUtils.ALL_FORMS.length;
            updateProgress(owned, totalForms, getString(R.string.variants_progress_summary, owned, totalForms));
            // One row per type name, each with its icon and its owned/total count from the extras
            // map and formsOfType.
            for (String form : (List<String>) PokemonFormUtils.typeNames()) {
                String label = typeLabel(form);
                String subtitle = "regional".equals(form) ? getString(R.string.variants_subtitle_regional)
                        : "mega".equals(form) ? getString(R.string.variants_subtitle_mega)
                        : "dynamax".equals(form) ? getString(R.string.variants_subtitle_dynamax)
                        : NONE_STRING;
                int ownedCount = 0;
                if (dexData != null) {
                    Integer v = (Integer) ((Map) dexData.extras).get(form == null ? NONE_STRING : form);
                    ownedCount = v != null ? v : 0;
                }
                int total = PokemonFormUtils.formsOfType(form).size();
                int icon = "regional".equals(form) ? R.drawable.ic_regional_variant : "mega".equals(form) ? R.drawable.ic_mega_variant : "dynamax".equals(form) ? R.drawable.ic_dynamax_variant : R.drawable.ic_variants;
                String meta = getString(R.string.variants_meta_detailed, ownedCount, total);
                VariantEvent item = new VariantEvent(0, form, label, subtitle, meta, 0, icon, null);
                if (matchesQuery(item)) items.add(item);
            }
            adapter.updateItems(items);
        }
    }

    /** Shows the loading view and hides the list, subtitle and search while visible. */
    public final void setLoadingVisible(boolean visible) {
        // Each view is null-checked, so this is safe to call before all views exist.
        if (emptyView != null) emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (recyclerView != null) recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (subtitleView != null) subtitleView.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (searchLayout != null) searchLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Rounds to the nearest pixel; for example, 16 dp at density 2.625 gives 42 px.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public final void updateProgress(int owned, int total, String summary) {
        summaryView.setText(summary);
        // A total of 0 or less gives 0 and avoids dividing by zero; for example, 7 of 12 gives
        // 58.33, which rounds to 58.
        int percent = total <= 0 ? 0 : Math.round((owned * 100f) / total);
        progressBar.setMax(100);
        progressBar.setProgress(percent);
        percentView.setText(getString(R.string.progress_percent, percent));
        // The progress card is made non-interactive on every update, so it never keeps an earlier
        // click listener.
        cardView.setClickable(false);
        cardView.setFocusable(false);
        cardView.setOnClickListener(null);
    }
}

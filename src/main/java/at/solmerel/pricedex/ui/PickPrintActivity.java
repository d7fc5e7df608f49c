/*
 * Finds a card print from a query, card id or number handed in by intent extras or a link, and
 * shows the ranked matches in a list. A card id skips the search and opens the details screen. A
 * query starts a chain of API searches, one per name variant, that fill a shared map of unique
 * cards. An empty result may be retried in English, and a non-empty one may first fetch the
 * English version of its first hit. The chain ends in filterByNumber and updateResults, which
 * filter, score, sort and display the results. startSearch must run first in each search, since it
 * cancels tracked calls and resets the loader, flags and language that the later steps read.
 */
package at.solmerel.pricedex.ui;

import callbacks.CardPriceEntry;





import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.util.SearchNameVariants;
import at.solmerel.pricedex.util.SetCache;
import at.solmerel.pricedex.util.SetNameTable;
import at.solmerel.pricedex.util.SetsRepository;
import at.solmerel.pricedex.util.AppLog;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.AppUtils;

import com.google.android.material.chip.Chip;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.internal.bind.JsonTreeWriter;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.crashlytics.report.ReportCallback;
import app.crashlytics.report.ExpansionListener;

import app.callbacks.RefreshCallback;
import retrofit2.Call;
import retrofit2.Callback;

import app.loader.ApiClientProvider;
import app.loader.BatchScheduler;

import app.ui.listeners.CardListAdapter3;
import app.ui.listeners.DeferredAction;
import app.ui.listeners.PrintSelectionListener;
import app.ui.listeners.CardSortComparator;
import app.ui.listeners.CanonicalExpansionCallback;
import app.ui.listeners.SearchCardsCallback;
import app.ui.listeners.ChipHelper;
import app.ui.listeners.DialogActionListener3;

import handlers.OnClickHandler;

public class PickPrintActivity extends AppCompatActivity {

    /**
     * One shared instance, used by toSearchCard for its tree round trip.
     */
    public static final Gson gson = new Gson();
    // English fallback names for set ids that neither the translator nor the cache can resolve
    public static final HashMap<String, String> setNames = new HashMap<>();

    public String lang;
    public String cardId;
    public String query;
    public String setFilter = null;
    public int selectedChip = 0;
    public String defaultLang;
    public boolean hidePocketCards = false;
    public boolean hideUnsupportedCards = false;

    public SetsRepository nameTranslator;
    public ProgressBar progressBar;
    public TextView statusText;
    public RecyclerView resultsList;
    public CardListAdapter3 adapter;
    /**
     * Per-activity set names, checked after the translator and before the disk cache in
     * getSetName.
     */
    public final HashMap<String, String> localizedNames = new HashMap<>();
    /**
     * Release times in epoch milliseconds keyed by set id; loadReleaseDate fills it from the cache
     * and skips ids already present.
     */
    public final HashMap<String, Long> releaseDates = new HashMap<>();
    public static final ArrayList filterOptions;

    static {
        // Keys are lowercase because getSetName lowercases the id before this lookup.
        setNames.put("swsh12.5", "Crown Zenith");
        setNames.put("swsh9", "Brilliant Stars");
        setNames.put("sm9", "Team Up");

        filterOptions = ChipHelper.buildItems(
                0, R.string.pickprint_filter_normal, R.string.pickprint_filter_reverse,
                1, R.string.pickprint_filter_holo, R.string.pickprint_filter_other);
    }

    /**
     * Release-date loader; loadReleaseDate feeds its queue, and startSearch clears its queue and
     * counters.
     */
    public final BatchScheduler loader =
            new BatchScheduler(new PrintSelectionListener(this), new DeferredAction(this, 2));

    public List<SearchCard> results = new ArrayList<>();
    public String searchText;
    public String number;
    public String localNumber;
    /**
     * True from startSearch until filterByNumber; while set, scheduleRefresh does nothing.
     */
    public boolean searching;
    public boolean searchFailed;
    /**
     * Reset to zero in startSearch; a nonzero value blocks the English retry and marks an empty
     * final list as a network failure.
     */
    public int failureCount;

    /**
     * Holds every call started through trackCall so cancelPending can reach it; synchronized
     * because it is also handed to the request callbacks.
     */
    public final Set<Call> activeCalls = Collections.synchronizedSet(new HashSet<>());

    public final void scheduleRefresh() {
        // Skips the refresh while a search runs, when there is nothing to redraw, or when the
        // activity is ending.
        if (searching || results.isEmpty() || isFinishing() || isDestroyed()) return;
        // Posting to the list's queue makes the action run later on the UI thread, not inside the
        // current call.
        resultsList.post(new DeferredAction(this, 3));
    }

    /**
     * Rebuilds the visible list from results: it drops hidden cards, applies the set filter,
     * requests release dates, scores each card and submits the sorted list.
     */
    public final void updateResults() {
        if (results == null) results = new ArrayList<>();

        List<SearchCard> filtered = new ArrayList<>();
        Set<String> setIds = new LinkedHashSet<>();

        for (SearchCard card : results) {

            // Pocket cards are skipped unless this flag is true.
            if (!hidePocketCards && isPocketCard(card)) continue;
            if (!hideUnsupportedCards && PriceUtils.isSpecialSetCard(card)) continue;

            // Cards with no set id take one derived from their card id, e.g. "sv1-25" gives "sv1".
            String setId = card.set != null && !TextUtils.isEmpty(card.set.id) ? card.set.id : setIdFromCardId(card.id);
            // The set filter needs an exact, case-sensitive match; cards with no set id are
            // dropped while a filter is active.
            if (setFilter != null && (setId == null || !setId.equals(setFilter))) continue;
            filtered.add(card);
            if (!TextUtils.isEmpty(setId)) setIds.add(setId);
        }

        // The LinkedHashSet asks once per set, in the order the sets first appear.
        for (String id : setIds) loadReleaseDate(id);

        final HashMap<String, Integer> scoreMap = new HashMap<>();

        for (SearchCard card : filtered) {
            String cardId = card.id;
            int score = 0;

            // Scores add up. For query "pikachu" against card "Pikachu": exact name 1200, compact
            // match 650, token 120 and mega form 500, giving 2470 before any number or id bonus.
            String q = normalizeText(searchText);
            String name = normalizeText(card.name);

            if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(name)) {
                // Only the strongest of exact, prefix or substring counts; "pika" against
                // "pikachu" adds 800.
                if (name.equals(q)) score += 1200;
                else if (name.startsWith(q)) score += 800;
                else if (name.contains(q)) score += 500;

                // Comparing with spaces removed lets "mr mime" match "mrmime" for 650.
                String qCompact = q.replace(" ", "");
                String nameCompact = name.replace(" ", "");
                if (!TextUtils.isEmpty(qCompact) && qCompact.equals(nameCompact)) score += 650;

                // Each query word of two or more characters found anywhere in the name adds 120,
                // so multi-word queries gain per word.
                String[] qToks = q.split(" ");
                for (String qt : qToks) {
                    if (qt.length() < 2) continue;
                    if (name.contains(qt)) score += 120;
                }

                // Mega forms are compared in their normalized shape, so "Mega Charizard" and "M
                // Charizard EX" both become "m charizard ex" and add 500.
                String qMega = normalizeMegaName(searchText);
                String nMega = normalizeMegaName(card.name);

                if (!TextUtils.isEmpty(qMega) && !TextUtils.isEmpty(nMega)) {
                    if (qMega.equals(nMega)) score += 500;
                    else if (nMega.startsWith(qMega) || nMega.contains(qMega)) score += 220;
                }
            }

            // Only the part before a slash is compared: "025/198" becomes "025" and matches a card
            // whose local id is "025" for 700. A prefix such as "02" adds 300.
            String numQ = normalizeLocalId(localNumber);
            String numCard = normalizeLocalId(card.localId);

            if (!TextUtils.isEmpty(numQ) && !TextUtils.isEmpty(numCard)) {
                if (numCard.equalsIgnoreCase(numQ)) score += 700;
                else if (numCard.toLowerCase(Locale.ROOT).startsWith(numQ.toLowerCase(Locale.ROOT)))
                    score += 300;
            }

            // A query typed as a card id, such as "sv1-25", normalizes to "sv1 25" on both sides
            // and adds 900.
            if (!TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(card.id)) {
                String q2 = normalizeText(searchText);
                String id2 = normalizeText(card.id);
                if (id2.equals(q2)) score += 900;
            }

            // Keyed by card id, so two cards with the same id share the last score written.
            scoreMap.put(cardId, score);
        }

        // The comparator gets the score map and the activity, so ordering can use the scores and
        // other activity state.
        filtered.sort(new CardSortComparator(this, scoreMap));

        // The set chip shows the resolved name of the active set filter, or no value when none is
        // set.
        adapter.submitList(filtered, null);
        Chip chipFilters = findViewById(R.id.chipFilters);
        ChipHelper.bindChipSelection(chipFilters, filterOptions, selectedChip);
        Chip chipSetFilter = findViewById(R.id.chipSetFilter);
        ChipHelper.bindChipText(chipSetFilter, getString(R.string.pickprint_filter_set), setFilter != null ? getSetName(setFilter) : null);

        // A failed search has priority in the empty message; otherwise the message names the query
        // when there is one.
        if (filtered.isEmpty()) {
            String msg;
            if (searchFailed) {
                msg = getString(R.string.error_network_generic);
            } else if (!TextUtils.isEmpty(searchText)) {
                msg = getString(R.string.pickprint_empty_query, searchText);
            } else {
                msg = getString(R.string.pickprint_empty);
            }
            showStatus(msg, true);
        } else {
            showStatus("", false);
        }
    }

    /**
     * Builds the views, resolves language, card id, query and number from the extras and then the
     * link, and picks one of three starts: details screen, search, or search dialog.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge layout; the root view then gets inset margins so content stays clear of the
        // system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_pick_print);
        AppUtils.applyInsetMargins(findViewById(R.id.rootPickPrint), true, true);

        resultsList = findViewById(R.id.resultsList);

        ChipHelper.setupCheckableChip((Chip) findViewById(R.id.chipFilters), new DeferredAction(this, 0));
        ChipHelper.setupCheckableChip((Chip) findViewById(R.id.chipSetFilter), new DeferredAction(this, 1));
        progressBar = findViewById(R.id.loadingView);
        statusText = findViewById(R.id.statusText);
        statusText.setOnClickListener(new OnClickHandler(this, 16));

        // Both visibility flags are read once here; updateResults reads them on every rebuild.
        hidePocketCards = AppUtils.shouldShowVirtualCards(this);
        hideUnsupportedCards = AppUtils.shouldShowSpecialCollections(this);

        resultsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardListAdapter3(this);
        resultsList.setAdapter(adapter);
        // Change animations are turned off, so an item update redraws in place without a
        // cross-fade.
        resultsList.setHasFixedSize(true);
        if (resultsList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) resultsList.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        Intent intent = getIntent();
        // Language ends up as "en" only when the value starts with "en"; anything else becomes
        // "de". A missing extra leaves it to the link, then to "de".
        String langCandidate = intent.getStringExtra("EXTRA_LANG");
        String langLower = TextUtils.isEmpty(langCandidate) ? null : langCandidate.trim().toLowerCase(Locale.ROOT);
        lang = langLower == null ? null : (!langLower.startsWith("de") && langLower.startsWith("en") ? "en" : "de");
        // Each extra is tried under two keys; the first non-empty one wins, and blanks become
        // null.
        cardId = AppUtils.trimToNull(AppUtils.firstNonEmpty(intent.getStringExtra("EXTRA_CARD_ID"), intent.getStringExtra("id")));
        query = AppUtils.trimToNull(AppUtils.firstNonEmpty(intent.getStringExtra("EXTRA_QUERY"), intent.getStringExtra("q")));
        setFilter = AppUtils.trimToNull(intent.getStringExtra("EXTRA_SET_ID"));
        // The number comes from three possible keys, is cut at the first space and stripped by
        // cleanNumber, and falls back to a number found in the query text.
        String number = AppUtils.trimToNull(AppUtils.firstNonEmpty(intent.getStringExtra("EXTRA_NUMBER"), intent.getStringExtra("number"), intent.getStringExtra("localId")));
        this.number = cleanNumber(number);
        if (TextUtils.isEmpty(this.number)) this.number = extractNumberFromText(query);
        this.localNumber = normalizeLocalId(this.number);

        Uri uri = intent.getData();
        // Link parameters only fill values the extras left empty.
        if (uri != null) {
            if (TextUtils.isEmpty(lang)) {
                String langParam = uri.getQueryParameter("lang");
                String paramLower = langParam == null ? null : langParam.trim().toLowerCase(Locale.ROOT);
                // Unlike the extra, a link without a lang parameter resolves straight to "de".
                lang = paramLower != null && !paramLower.startsWith("de") && paramLower.startsWith("en") ? "en" : "de";
            }
            if (TextUtils.isEmpty(cardId)) {
                cardId = AppUtils.trimToNull(uri.getQueryParameter("id"));
            }
            if (TextUtils.isEmpty(query)) {
                query = AppUtils.trimToNull(uri.getQueryParameter("q"));
            }
            // The link number is not searched for in the query text, unlike the extras path above.
            if (TextUtils.isEmpty(this.number)) {
                this.number = cleanNumber(AppUtils.trimToNull(uri.getQueryParameter("number")));
                localNumber = normalizeLocalId(this.number);
            }
        }

        if (TextUtils.isEmpty(lang)) lang = "de";
        // defaultLang records the resolved language so startSearch can undo an English fallback.
        defaultLang = lang;
        nameTranslator = SetsRepository.getInstance();
        setLanguage(lang);

        // A card id wins over a query: the details screen opens and this activity finishes without
        // searching.
        if (!AppUtils.isBlank(cardId)) {
            Intent details = new Intent(this, CardDetailsActivity.class);
            details.putExtra("EXTRA_LANG", lang);
            details.putExtra("EXTRA_CARD_ID", cardId);
            startActivity(details);
            finish();
            return;
        }

        if (!AppUtils.isBlank(query)) {
            startSearch(query);
            return;
        }

        // With neither id nor query, the user is asked for a search term.
        showSearchDialog();
    }

    /**
     * Cancels tracked requests so no callback runs against a destroyed activity.
     */
    @Override
    public final void onDestroy() {
        cancelPending();
        super.onDestroy();
    }

    public final void cancelPending() {
        synchronized (activeCalls) {
            // Iterating a copy under the set's lock avoids walking the set while it changes;
            // exceptions from cancel are swallowed so one failure does not stop the rest.
            for (Call c : new ArrayList<>(activeCalls)) {
                try {
                    c.cancel();
                } catch (Throwable ignored) {
                }
            }
            activeCalls.clear();
        }
    }

    /**
     * Adds the call to activeCalls before enqueueing, so the call can be cancelled as soon as it
     * is in flight.
     */
    public final void trackCall(Call value, Callback callback) {
        activeCalls.add(value);
        value.enqueue(new ReportCallback(activeCalls, callback, 19, false));

    }

    /**
     * Takes a release date from the disk cache when it parses; otherwise it queues the set id with
     * the loader.
     */
    public final void loadReleaseDate(String setId) {
        if (TextUtils.isEmpty(setId) || releaseDates.containsKey(setId)) return;
        String cached = SetCache.getReleaseDate(this, lang, setId);
        Long date = parseReleaseDate(cached);
        if (date != null) {
            releaseDates.put(setId, date);
            return;
        }

        // Only an id that inFlight.add reports as new is queued, so repeated requests for one set
        // start one load.
        if (loader.inFlight.add(setId)) {
            loader.queue.add(setId);
            loader.drain();
        }
    }

    /**
     * Shows a centered text field whose positive button is handled by DialogActionListener3;
     * cancel only closes the dialog.
     */
    public final void showSearchDialog() {
        EditText input = new EditText(this);
        input.setHint(getString(R.string.search_hint));
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        input.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.search_dialog_title);
        builder.setTitle(title);
        builder.setMessage(getString(R.string.pickprint_hint));
        builder.setView(input);
        builder.setPositiveButton(getString(R.string.search_dialog_title), new DialogActionListener3(this, input, 2));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Resets all per-search state before the first request; each call supersedes any search still
     * in flight.
     */
    public final void startSearch(String q) {
        cancelPending();
        // Advancing currentIndex and clearing the loader's queue and counters starts release-date
        // loading fresh for this search.
        loader.currentIndex++;
        loader.inFlight.clear();
        loader.queue.clear();
        loader.activeCount = 0;
        loader.pendingFlush = 0;
        searching = true;
        searchFailed = false;
        failureCount = 0;
        // An earlier English fallback may have switched lang, so each new search starts again in
        // the default language.
        if (!TextUtils.equals(lang, defaultLang)) {
            lang = defaultLang;
            setLanguage(lang);
        }
        results = new ArrayList<>();
        searchText = q;
        AppLog.logKeyValue("search_lang", lang);
        AppLog.logDebug("PickPrint search started");
        showLoading(true);
        // One request is made per variant; searchSets walks them by index and collects hits in an
        // insertion-ordered map keyed for uniqueness.
        ArrayList<String> variants = SearchNameVariants.buildSearchVariants(q);
        searchSets(variants, 0, new LinkedHashMap<>(), false, false);
    }

    /**
     * Starts the request for variant index and passes the index, map and flags to
     * SearchCardsCallback; when index reaches the list's end it picks the final step.
     */
    public final void searchSets(ArrayList<String> queries, int index, LinkedHashMap<String, SearchCard> unique, boolean retriedEn, boolean usedCanonicalName) {
        if (index >= queries.size()) {
            ArrayList<SearchCard> fallback = new ArrayList<>(unique.values());
            // Nothing found in the chosen language: run all variants again in English
            if (fallback.isEmpty() && failureCount == 0 && !retriedEn && !"en".equalsIgnoreCase(lang) && !"ja".equalsIgnoreCase(lang)) {
                lang = "en";
                setLanguage(lang);
                // The retry passes true for both flags, so it runs at most once and never makes
                // the canonical-name lookup.
                searchSets(queries, 0, new LinkedHashMap<>(), true, true);
                return;
            }

            // Look up the English version of the first hit before showing the results
            if (!fallback.isEmpty() && !usedCanonicalName && !"en".equalsIgnoreCase(lang) && !"ja".equalsIgnoreCase(lang)) {
                // The English card is fetched by the first hit's id, and
                // CanonicalExpansionCallback receives the list to continue with.
                SearchCard first = fallback.get(0);
                if (first != null && !TextUtils.isEmpty(first.id)) {
                    final ArrayList<SearchCard> finalFallback = fallback;
                    trackCall(ApiClientProvider.getService().getCard("en", first.id), new CanonicalExpansionCallback(this, unique, queries, retriedEn, finalFallback));
                    return;
                }
            }
            // Reached with results already canonical, in English or Japanese, or when the first
            // hit has no id.
            filterByNumber(fallback);
            return;
        }

        String query = queries.get(index);
        trackCall(ApiClientProvider.getService().searchCards(lang, query), new SearchCardsCallback(this, unique, queries, index, retriedEn, usedCanonicalName));
    }

    /**
     * Same walk as searchSets but always in English; when the list is used up, or empty from the
     * start, it runs the listener.
     */
    public final void searchSetsThen(ArrayList<String> queries, int index, LinkedHashMap<String, SearchCard> unique, ExpansionListener listener) {
        if (index >= queries.size()) {
            listener.run();
            return;
        }
        String query = queries.get(index);
        trackCall(ApiClientProvider.getService().searchCards("en", query), new CardPriceEntry(this, unique, queries, index, listener));
    }

    /**
     * The list is made INVISIBLE rather than GONE while a message shows, so it keeps its layout
     * space.
     */
    public final void showStatus(String msg, boolean show) {
        if (show) {
            resultsList.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(msg);
        } else {
            statusText.setVisibility(View.GONE);
            resultsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts any object into a SearchCard through a Gson JSON tree; returns null for null input
     * or when conversion throws.
     */
    public static SearchCard toSearchCard(Object raw) {
        if (raw == null) return null;
        if (raw instanceof SearchCard) return (SearchCard) raw;
        try {
            JsonTreeWriter writer = new JsonTreeWriter();
            gson.toJson(raw, raw.getClass(), writer);
            return gson.fromJson(writer.get(), SearchCard.class);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Treats a card as Pocket when its set name from the table, set id, card id or set name says
     * so; any exception counts as not Pocket.
     */
    public static boolean isPocketCard(SearchCard card) {
        if (card == null) return false;
        try {
            String setId = card.set != null ? card.set.id : null;
            String setName = card.set != null ? card.set.name : null;
            String id = card.id;

            // The set id is derived from the card id when the card has none.
            if (TextUtils.isEmpty(setId)) setId = setIdFromCardId(id == null ? "" : id);
            if (!TextUtils.isEmpty(setId)) {
                String known = SetNameTable.setNamesByCode.get(setId);
                if (known != null && known.toLowerCase(Locale.ROOT).contains("pocket")) return true;
                // Set ids of one letter plus digits, an optional lowercase letter, then end or a
                // dash or underscore, such as "A1" or "A1a", count as Pocket. "sm9" does not,
                // because its second character is a letter.
                if (setId.matches("(?i)^[A-Z]\\d+[a-z]?(?:$|[-_]).*")) return true;
            }
            // Card ids of the same shape with a number after the separator, such as "A1-001",
            // count as Pocket.
            if (!TextUtils.isEmpty(id) && id.matches("(?i)^[A-Z]\\d+[a-z]?[-_]\\d+.*"))
                return true;
            if (setName != null && setName.toLowerCase(Locale.ROOT).contains("pocket"))
                return true;
            if (id != null && id.toLowerCase(Locale.ROOT).contains("pocket")) return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Tries the translator, the per-activity map, the disk cache for the current language and the
     * static table in that order; the raw id is the last resort.
     */
    public final String getSetName(String setId) {
        if (TextUtils.isEmpty(setId)) return "";

        String name = nameTranslator != null ? nameTranslator.getSetName(setId) : null;
        if (!TextUtils.isEmpty(name)) return name;

        name = localizedNames.get(setId);
        if (!TextUtils.isEmpty(name)) return name;

        name = SetCache.getSetName(this, lang, setId);
        if (!TextUtils.isEmpty(name)) return name;

        // Lowercased so "SWSH9" still finds "Brilliant Stars".
        name = setNames.get(setId.toLowerCase(Locale.ROOT));
        if (name != null) return name;

        return setId;
    }

    /**
     * Trims the parts and joins the non-blank ones: separator " - " with " A ", null, "" and "B"
     * gives "A - B". Returns "" when nothing is left.
     */
    public static String joinNonEmpty(String separator, String... parts) {
        String joined = null;
        for (String part : parts) {
            if (part == null) continue;
            String trimmed = part.trim();
            if (trimmed.isEmpty()) continue;
            joined = joined == null ? trimmed : joined + separator + trimmed;
        }
        if (joined == null) return "";
        return joined;
    }

    /**
     * Folds text for matching: "Flabébé-EX" becomes "flabebe ex". Returns null for empty input or
     * when nothing is left.
     */
    public static String normalizeText(String s) {
        if (TextUtils.isEmpty(s)) return null;
        // NFD splits accented letters into base letter plus mark, and the mark removal then drops
        // the accents.
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        n = n.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9 ]", " ").replaceAll("\\s+", " ").trim();
        if (n.isEmpty()) return null;
        return n;
    }

    /**
     * Tries each pattern in turn and returns epoch milliseconds for the first that parses, or
     * null.
     */
    public static Long parseReleaseDate(String date) {
        if (TextUtils.isEmpty(date)) return null;
        String input = date.trim();
        String[] patterns = new String[]{
                "yyyy-MM-dd",
                "yyyy/MM/dd",
                "yyyy.MM.dd",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        };
        // DateFormat.parse(String) may stop before the end of the text, so a timestamp such as
        // "2023-03-31T10:00:00Z" can already match the date-only first pattern. Date-only values
        // use the default time zone.
        for (String pattern : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ROOT);
                sdf.setLenient(true);
                Date parsed = sdf.parse(input);
                return parsed.getTime();
            } catch (ParseException ignored) {
            }
        }
        // A bare year such as "2023" fails every pattern above and is parsed here as the start of
        // that year.
        if (input.matches("^\\d{4}$")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.ROOT);
                sdf.setLenient(true);
                Date parsed = sdf.parse(input);
                return parsed.getTime();
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Pulls a card number out of free text. It removes stat noise first, then tries "a/b", "#n",
     * "Nr./No. n" and letter-prefixed numbers in that order.
     */
    public static String extractNumberFromText(String text) {
        if (TextUtils.isEmpty(text)) return null;

        // Multiline mode removes every whole line mentioning HP or KP, so a one-line query
        // containing "HP 60" loses all its text.
        String cleaned = text.replaceAll("(?im)^.*\\b(?:HP|KP)\\b.*$", " ");
        // Level markers such as "Lv. 45" or "LV.X" are removed so their digits are not taken for a
        // card number.
        cleaned = cleaned.replaceAll("(?i)\\b(?:lv\\.?|lvl\\.?|level|l\\s*v\\.?)\\s*(?:\\d{1,3}|[xX])\\b", " ");
        cleaned = cleaned.replaceAll("(?i)\\bw\\s*\\d{1,3}\\b", " ");

        // "Glurak 4/102" yields "4/102"; prefixes of up to four letters are kept, as in
        // "TG05/TG30".
        Matcher m = Pattern.compile("\\b([A-Za-z]{0,4}\\d{1,3})\\s*/\\s*([A-Za-z]{0,4}\\d{1,3})\\b").matcher(cleaned);
        if (m.find()) return cleanNumber(m.group(1) + "/" + m.group(2));

        Matcher hash = Pattern.compile("#\\s*([A-Za-z]{0,4}\\d{1,3})\\b").matcher(cleaned);
        if (hash.find()) return cleanNumber(hash.group(1));

        Matcher no = Pattern.compile("\\b(?:Nr\\.|No\\.|N\u00ba)\\s*([A-Za-z]{0,4}\\d{1,3})\\b", Pattern.CASE_INSENSITIVE).matcher(cleaned);
        if (no.find()) return cleanNumber(no.group(1));

        // The last try needs at least one letter, so a bare "25" without "#", "No." or a slash
        // gives null.
        m = Pattern.compile("\\b([A-Za-z]{1,4}\\d{1,3})\\b").matcher(cleaned);
        if (m.find()) return cleanNumber(m.group(1));

        return null;
    }

    /**
     * Keeps the first word of the input and drops every character except letters, digits, slash
     * and dash: "025/198 holo" becomes "025/198".
     */
    public static String cleanNumber(String raw) {
        if (TextUtils.isEmpty(raw)) return null;
        String cleaned = raw.trim();
        int space = cleaned.indexOf(' ');
        // A leading space cannot cut the text, because the value was trimmed first.
        if (space > 0) cleaned = cleaned.substring(0, space);
        cleaned = cleaned.replaceAll("[^A-Za-z0-9/\\-]", "");
        return cleaned;
    }

    /**
     * Drops the last dash and what follows: "swsh12.5-160" gives "swsh12.5". Ids without a dash,
     * or with one only at the start, are returned whole.
     */
    public static String setIdFromCardId(String id) {
        if (TextUtils.isEmpty(id)) return "";
        int idx = id.lastIndexOf('-');
        if (idx > 0) return id.substring(0, idx);
        return id;
    }

    /**
     * Keeps the part before the first slash with only letters and digits; leading zeros stay, so
     * "025/198" gives "025", and "25" does not equal it.
     */
    public static String normalizeLocalId(String localId) {
        if (TextUtils.isEmpty(localId)) return null;
        String primary = localId;
        if (!TextUtils.isEmpty(primary)) {
            int slash = primary.indexOf('/');
            if (slash > 0) primary = primary.substring(0, slash);
            primary = primary.trim();
        }
        if (TextUtils.isEmpty(primary)) return null;
        primary = primary.replaceAll("[^A-Za-z0-9]", "");
        return primary.isEmpty() ? null : primary;
    }

    /**
     * Normalizes Mega names to "m <name> ex": "Mega Charizard" and "MCharizard" both become "m
     * charizard ex".
     */
    public static String normalizeMegaName(String name) {
        String n = normalizeText(name);
        if (TextUtils.isEmpty(n)) return null;

        // A leading "mega" word becomes "m".
        n = n.replaceAll("(?i)^mega\\s+", "m ");
        // A glued prefix is split, so "mcharizard" becomes "m charizard"; this applies to any name
        // starting with "m".
        n = n.replaceAll("(?i)^m([a-z0-9])", "m $1");
        n = n.replaceAll("(?i)\\s*-\\s*", " ");
        n = n.replaceAll("\\s+", " ").trim();
        // " ex" is added only when the name starts with "m " and has no "ex" word, so "m charizard
        // ex" stays as it is.
        if (n.matches("(?i)^m\\s+.+") && !n.matches("(?i).*\\bex\\b.*")) n = n + " ex";
        return n;
    }

    /**
     * While loading, the list is INVISIBLE and the status text is hidden. Afterwards the list
     * shows, and the status text keeps whatever state it had.
     */
    public final void showLoading(boolean value) {
        progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
        resultsList.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
        if (value) statusText.setVisibility(View.GONE);
    }

    /**
     * Applies the app language to the incoming context before it becomes the base context, so
     * resources use that locale.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        PriceUtils.applyAppLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Ends the search: it clears the searching flag, narrows the list by the requested number when
     * there is one, and then rebuilds the view.
     */
    public final void filterByNumber(ArrayList<SearchCard> list) {
        searching = false;
        // An empty list counts as a failure only when at least one request failed; otherwise the
        // "no results" message is used.
        searchFailed = list.isEmpty() && failureCount > 0;
        showLoading(false);
        String numQ = number;
        String numQLocal = localNumber;
        if (!TextUtils.isEmpty(numQ) || !TextUtils.isEmpty(numQLocal)) {
            ArrayList<SearchCard> exact = new ArrayList<>();
            ArrayList<SearchCard> fallback = new ArrayList<>();
            // Exact matches compare the whole local id. For number "4/102" a card "4/102" is
            // exact, while a card "4" lands in the fallback list through its part before the
            // slash.
            String q = numQ == null ? null : numQ.trim().toLowerCase(Locale.ROOT);
            String qLocal = numQLocal == null ? null : numQLocal.trim().toLowerCase(Locale.ROOT);
            for (SearchCard card : list) {
                String localId = card.localId == null ? null : card.localId.trim().toLowerCase(Locale.ROOT);
                String numberOnly = null;
                if (!TextUtils.isEmpty(card.localId)) {
                    String primary = card.localId;
                    int slash = primary.indexOf('/');
                    if (slash > 0) primary = primary.substring(0, slash);
                    numberOnly = primary.trim();
                }
                String localNorm = normalizeLocalId(card.localId);
                String localNormLower = localNorm == null ? null : localNorm.toLowerCase(Locale.ROOT);
                if (!TextUtils.isEmpty(q) && localId != null && localId.equals(q)) {
                    exact.add(card);
                    continue;
                }
                // The fallback also accepts the card's normalized local id, so "SV-01" matches a
                // requested "sv01".
                if (!TextUtils.isEmpty(qLocal)) {
                    if ((numberOnly != null && numberOnly.equalsIgnoreCase(qLocal)) || (localNormLower != null && localNormLower.equals(qLocal))) {
                        fallback.add(card);
                    }
                }
            }
            // Exact matches beat fallback matches; when neither list has any, the unfiltered list
            // is kept.
            if (!exact.isEmpty()) list = exact;
            else if (!fallback.isEmpty()) list = fallback;
        }
        results = list;
        updateResults();
    }

    /**
     * The translator follows only the default language, so an English fallback leaves its set
     * names unchanged. The set cache is refreshed for whatever language is passed.
     */
    public final void setLanguage(String lang) {
        if (nameTranslator != null && TextUtils.equals(lang, defaultLang)) {
            nameTranslator.setLanguage(lang, new DeferredAction(this, 4));
        }
        SetCache.refreshSets(this, lang, false, new RefreshCallback(new DeferredAction(this, 2), 5));
    }

}

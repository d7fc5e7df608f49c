/*
 * Builds the screen listing the sets in which the user owns cards, each with an owned count and a
 * set total. loadSets counts owned entries per canonical set id, then either reuses cachedSetItems
 * through populateFromList or builds entries from local collection data and SetCache. In both
 * cases it then starts a fresh sets request whose result goes to StatsSource with the same counts.
 * setItems holds the entries that passed shouldShowSet; applyFilters narrows them to the category
 * picked by filterMode, sorts them and diffs them into the adapter's own list. The release,
 * position and symbol maps are filled by populateFromList and read by the comparators and the
 * adapter.
 */
package at.solmerel.pricedex.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.KeyValueEntry;
import at.solmerel.pricedex.util.SetAliases;
import at.solmerel.pricedex.util.SetCache;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardIdValidator;

import callbacks.Callback;

import camera.CardComparator;

import clicks.NavigationClickListener;

import app.ui.listeners.CardListAdapter;
import app.ui.listeners.ChipHelper;
import app.ui.listeners.CollectionSortListener;
import app.ui.listeners.ListDiffCallback;
import app.ui.listeners.SetEntry;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.loader.ApiClientProvider;

import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;

import app.crashlytics.report.StatsSource;

import sorting.SortComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CollectionActivity extends AppCompatActivity {
    /**
     * Set ids in this set are rejected by shouldShowSet before any other rule, compared after
     * trimming and lowercasing.
     */
    public static final HashSet<String> EXCLUDED_SET_IDS = new HashSet<>(Arrays.asList(
            "wp", "jumbo", "sp"));

    /**
     * Identifies whose collection CollectionStore reads; it is read again on every resume.
     */
    public String userKey;

    /**
     * Holds every entry that passed shouldShowSet; applyFilters reads it without changing it, so
     * switching filterMode needs no reload.
     */
    public final ArrayList<SetEntry> setItems = new ArrayList<>();
    /**
     * Release time in epoch millis, stored only when a date parsed to a positive value; ids
     * missing here compare as 0 in compareByRelease.
     */
    public final HashMap<String, Long> releaseTimeById = new HashMap<>();
    /**
     * Index of each shown set in the fetched list, counting shown sets only; compareByRelease uses
     * it to break ties on equal release time.
     */
    public final HashMap<String, Integer> positionById = new HashMap<>();
    /**
     * Symbol or logo per set id, handed to the adapter through updateData.
     */
    public final HashMap<String, String> symbolsById = new HashMap<>();
    public CardListAdapter adapter;
    public TextView emptyView;
    public RecyclerView recyclerView;

    /**
     * loadSets reuses this list only while cachedLanguageCode equals the current languageCode.
     */
    public List<SetListItem> cachedSetItems;
    public String cachedLanguageCode;
    public String languageCode;
    /**
     * Restored from the "pricedex_ui" preferences in onCreate.
     */
    public int sortMode = 0;
    public boolean showExtended = false;
    public boolean showLegacy = false;
    /**
     * In applyFilters, 1 keeps promo sets, 2 keeps special sets, and any other value keeps regular
     * sets.
     */
    public int filterMode = 0;

    public Snackbar pendingTask;
    public Call setsRequest;

    /**
     * Each row starts with a sort mode index from 0 to 5, followed by two values passed to
     * ChipHelper with it.
     */
    public static final ArrayList SORT_OPTIONS = ChipHelper.buildItems(
            0, 2131887109, 2131887116,
            1, 2131887110, 2131887119,
            2, 2131887101, 2131887114,
            3, 2131887102, 2131887115,
            4, 2131887108, 2131887121,
            5, 2131887107, 2131887120
    );

    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before super so the language setting is applied to the context before the activity
        // is attached to it.
        PriceUtils.applyAppLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is drawn behind the system bars, so the next line pads the root view from the
        // window insets.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_collection);
        AppUtils.applyInsetPadding(findViewById(2131296888));

        SharedPreferences prefs = getSharedPreferences("pricedex_ui", MODE_PRIVATE);
        sortMode = prefs.getInt("collection_sets_sort_mode", 0);
        showExtended = AppUtils.shouldShowVirtualCards(this);
        showLegacy = AppUtils.shouldShowSpecialCollections(this);

        MaterialToolbar toolbar = findViewById(2131297055);
        toolbar.setTitle(getString(R.string.my_collection));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 6));

        Chip sortChip = findViewById(R.id.chip_sort);
        ChipHelper.setupCheckableChip(sortChip, new Callback(this, 3));
        // Shows the restored sortMode as the selected option on the chip.
        ChipHelper.bindChipSelection(sortChip, SORT_OPTIONS, sortMode);

        ChipGroup categoryGroup = findViewById(R.id.cg_categories_main);
        // The category group is optional in this layout, so its listener is only set when the view
        // exists.
        if (categoryGroup != null) {
            categoryGroup.setOnCheckedStateChangeListener(new CollectionSortListener(this));
        }

        recyclerView = findViewById(R.id.rv_collection_main);
        emptyView = findViewById(R.id.tv_empty_main);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardListAdapter(new CollectionSortListener(this));
        recyclerView.setAdapter(adapter);

        userKey = AppUtils.getUserId(this);
        languageCode = PriceUtils.getAppLanguage(this);
        // symbolsById is still empty here; populateFromList fills it and calls updateData again.
        adapter.updateData(languageCode, symbolsById);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // User, language and both visibility toggles are read again so that changes made while the
        // screen was hidden take effect.
        userKey = AppUtils.getUserId(this);
        languageCode = PriceUtils.getAppLanguage(this);
        showExtended = AppUtils.shouldShowVirtualCards(this);
        showLegacy = AppUtils.shouldShowSpecialCollections(this);
        adapter.updateData(languageCode, symbolsById);
        // Reloads on every resume, so cards added elsewhere appear when the user returns.
        loadSets();
    }

    @Override
    public final void onStop() {
        // Cancels any sets request still in flight and drops the reference, so no request outlives
        // the visible screen.
        if (setsRequest != null) {
            setsRequest.cancel();
            setsRequest = null;
        }
        super.onStop();
    }

    public final void loadSets() {
        // Any pending snackbar is dismissed before the list is rebuilt.
        if (pendingTask != null) {
            pendingTask.dismiss();
            pendingTask = null;
        }

        // Number of owned cards per canonical set id
        HashMap<String, Integer> ownedBySet = new HashMap<>();
        
        // Each collection entry with ownedCount above zero adds 1, whatever its copy count; for
        // example, two entries in one set with 3 and 1 copies give that set 2. The id is the alias
        // if one resolves, otherwise the normalized key, and entries without a set id are skipped.
        List<CollectionCard> stickyCards = CollectionStore.listAll(this, userKey);
        for (CollectionCard cc : stickyCards) {
            if (cc == null || cc.ownedCount <= 0) continue;
            String n = "";
            String canonicalSetId = cc.setId;
            if (canonicalSetId != null) {
                n = SetAliases.resolveAlias(canonicalSetId);
                if (n == null) {
                    n = SetAliases.normalizeKey(canonicalSetId);
                }
            }
            if (n.isEmpty()) continue;
            ownedBySet.put(n, ownedBySet.getOrDefault(n, 0) + 1);
        }

        // Uses the cached list only if it was fetched for the same language; otherwise entries are
        // built from local data until the request below returns.
        if (cachedSetItems != null && TextUtils.equals(cachedLanguageCode, languageCode)) {
            populateFromList(cachedSetItems, ownedBySet);
        } else {
            HashMap<String, String> localSetNames = new HashMap<>();

            Map<String, CollectionCard> userCards = CollectionStore.loadCollection(this, userKey);
            LinkedHashMap<String, KeyValueEntry> stats = new LinkedHashMap<>();
            for (CollectionCard c : userCards.values()) {
                if (c == null || c.ownedCount <= 0) {
                    continue;
                }
                String rawSetId = c.setId == null ? "" : c.setId;
                // Cards with no set id are grouped under "unknown".
                String setId = rawSetId.isEmpty() ? "unknown" : rawSetId;
                KeyValueEntry stat = stats.get(setId);
                if (stat == null) {
                    stat = new KeyValueEntry();
                    stat.key = setId;
                    String name = c.setName;
                    // A blank set name falls back to the set id, and later cards of the same set
                    // can fill a name that is still blank.
                    if (CollectionStore.isBlank(name)) {
                        name = !CollectionStore.isBlank(setId) ? setId : null;
                    }
                    stat.value = name;
                    stats.put(setId, stat);
                } else if (CollectionStore.isBlank(stat.value) && !CollectionStore.isBlank(c.setName)) {
                    stat.value = c.setName;
                }
                // order accumulates the copies owned per set; negative counts add nothing.
                stat.order += Math.max(0, c.ownedCount);
            }
            ArrayList<KeyValueEntry> sortedSets = new ArrayList<>(stats.values());
            // Sets are sorted with CardComparator(4), then names are kept only for codes without
            // an alias, so aliased sets take their name from the set cache or their id.
            sortedSets.sort(new CardComparator(4));
            for (KeyValueEntry stat : sortedSets) {
                if (stat == null) {
                    continue;
                }
                String code = stat.key;
                String alias = SetAliases.resolveAlias(code);
                if (alias == null) {
                    localSetNames.put(code, stat.value);
                }
            }
            
            setItems.clear();
            // One entry is built for each set counted in ownedBySet.
            for (Map.Entry<String, Integer> entry : ownedBySet.entrySet()) {
                String setId = entry.getKey();
                SetListItem meta = SetCache.getSetItem(this, languageCode, setId);
                // The name comes from the first non-empty value among the local name, the cached
                // set name and the set id.
                String name = AppUtils.firstNonEmpty(localSetNames.get(setId), 
                        meta == null ? null : meta.name, setId);
                
                int officialTotal = 0;
                if (meta != null && meta.cardCount != null) {
                    // The total card count is used when it is positive; otherwise the official
                    // count is used.
                    officialTotal = meta.cardCount.total > 0 ? meta.cardCount.total : meta.cardCount.official;
                }

                // Member sets add their totals only when the set itself has a positive total; for
                // example, 100 plus members of 20 and 30 gives 150.
                if (officialTotal > 0) {
                    List<String> members = SetAliases.getCodesForAlias(setId);
                    for (String memberId : members) {
                        SetListItem memberMeta = SetCache.getSetItem(this, languageCode, memberId);
                        int memberTotal = 0;
                        if (memberMeta != null && memberMeta.cardCount != null) {
                            memberTotal = memberMeta.cardCount.total > 0 ? memberMeta.cardCount.total : memberMeta.cardCount.official;
                        }
                        officialTotal += memberTotal;
                    }
                }

                if (shouldShowSet(setId, officialTotal, entry.getValue(), name)) {
                    setItems.add(new SetEntry(setId, entry.getValue(), officialTotal, name));
                }
            }

            // Shows the locally built list right away, before any network result arrives.
            applyFilters();
        }

        // The previous request is cancelled, so at most one sets request is outstanding.
        if (setsRequest != null) {
            setsRequest.cancel();
        }

        TcgDexService cachingService = ApiClientProvider.getService();
        setsRequest = ((CachingTcgDexService) cachingService).listSets(languageCode);
        // The fetched list is handed to StatsSource together with the same ownedBySet counts built
        // above.
        setsRequest.enqueue(new StatsSource(this, ownedBySet, 18, false));
    }

    /**
     * Returns false for excluded ids, for special sets while showLegacy is off, for names
     * containing "w promotional", "jumbo" or "sample", and for pocket sets while showExtended is
     * off. Otherwise it keeps a set with a positive total or at least one owned card; a set with 0
     * total and 0 owned is dropped.
     */
    public final boolean shouldShowSet(String id, int officialTotal, int owned, String name) {
        String setId = (id == null ? "" : id).trim().toLowerCase(Locale.ROOT);
        String nameLower = (name == null ? "" : name).trim().toLowerCase(Locale.ROOT);
        if (EXCLUDED_SET_IDS.contains(setId)) return false;
        if (!showLegacy && PriceUtils.isSpecialSetName(setId, nameLower)) return false;
        if (nameLower.contains("w promotional") || nameLower.contains("jumbo") || nameLower.contains("sample")) return false;
        if (!showExtended && CardIdValidator.isPocketSet(setId, nameLower)) return false;
        return officialTotal > 0 || owned > 0;
    }

    /**
     * Sorts each entry into exactly one category, with promo checked first: a promo id pattern or
     * "promo" in the name makes it promo, otherwise the special patterns and names apply, and
     * everything else is regular. Toggle checks are repeated here because the toggles can change
     * without a rebuild.
     */
    public final void applyFilters() {
        ArrayList<SetEntry> filtered = new ArrayList<>();
        for (SetEntry item : setItems) {
            if (item == null) continue;
            String id = (item.setId == null ? "" : item.setId).trim().toLowerCase(Locale.ROOT);
            String name = (item.name == null ? "" : item.name).trim().toLowerCase(Locale.ROOT);

            if (!showExtended && CardIdValidator.isPocketSet(id, name)) continue;
            if (!showLegacy && PriceUtils.isSpecialSetName(id, name)) continue;

            String normId = SetAliases.normalizeKey(id);
            String normName = SetAliases.normalizeKey(name);
            boolean isPromo = SetAliases.promoPattern.matcher(normId).matches() || normName.contains("promo");
            boolean isSpecial = SetAliases.popPattern.matcher(normId).matches() || SetAliases.yearSetPattern.matcher(normId).matches() || 
                               normId.startsWith("tk-") || normId.equals("si1") || normId.equals("det1") || normId.equals("ru1") || normId.equals("dv1") ||
                               normId.equals("fut2020") || normId.equals("ex5.5") || normName.contains("trainer kit") || normName.contains("mcdonald") ||
                               normName.contains("energy") || normName.contains("holiday");
            
            // 1 = regular sets, 2 = promo sets, 3 = special sets
            int category = isPromo ? 2 : (isSpecial ? 3 : 1);

            if (filterMode == 1) {
                if (category != 2) continue;
            } else if (filterMode == 2) {
                if (category != 3) continue;
            } else {
                if (category != 1) continue;
            }
            filtered.add(item);
        }

        // Sorts with SortComparator, which receives this activity.
        filtered.sort(new SortComparator(this, 3));

        ArrayList<SetEntry> currentItems = adapter.items;
        // The copy is needed because currentItems is the adapter's own list and is cleared next;
        // without it the diff would compare the new list with itself.
        ArrayList<SetEntry> oldItems = new ArrayList<>(currentItems);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(oldItems, filtered, 0));
        currentItems.clear();
        currentItems.addAll(filtered);
        // Updates are dispatched only after the list is replaced, so the adapter sees the new
        // contents when it rebinds.
        diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
        updateEmptyState(filtered.isEmpty());

        MaterialToolbar toolbar = findViewById(2131297055);
        toolbar.setSubtitle(null);
    }

    /**
     * Compares release times, with unknown times taken as 0, and reverses the result when desc is
     * set. For example, a at 1000 and b at 2000 with desc gives a positive value, so b comes
     * first. Equal times fall back to list position, where a higher position comes first when
     * ascending, and then to name ascending.
     */
    public final int compareByRelease(SetEntry a, SetEntry b, boolean desc) {
        String aId = (a == null) ? null : a.setId;
        String bId = (b == null) ? null : b.setId;
        long aTime = 0, bTime = 0;
        if (!TextUtils.isEmpty(aId)) {
            Long t = releaseTimeById.get(aId);
            aTime = t != null ? t : 0;
        }
        if (!TextUtils.isEmpty(bId)) {
            Long t = releaseTimeById.get(bId);
            bTime = t != null ? t : 0;
        }
        int cmp = Long.compare(aTime, bTime);
        if (desc) cmp = -cmp;
        if (cmp != 0) return cmp;

        Integer aPos = (aId == null) ? null : positionById.get(aId);
        Integer bPos = (bId == null) ? null : positionById.get(bId);
        if (aPos != null && bPos != null) {
            cmp = Integer.compare(aPos, bPos);
            if (!desc) cmp = -cmp;
            if (cmp != 0) return cmp;
        }
        return compareByName(a, b, false);
    }

    /**
     * Compares names ignoring case and treats a null entry or name as "". The result is reversed
     * when desc is set.
     */
    public static int compareByName(SetEntry a, SetEntry b, boolean desc) {
        String aName = (a == null) ? null : a.name;
        if (aName == null) aName = "";
        String bName = (b == null) ? null : b.name;
        int cmp = aName.compareToIgnoreCase(bName != null ? bName : "");
        return desc ? -cmp : cmp;
    }

    /**
     * Completion is owned divided by total; sets with a total of 0 or less get -1, so they come
     * first ascending and last descending. For example, 30 of 60 (0.5) sorts after 10 of 40 (0.25)
     * when ascending. Ties put the set with more owned cards first in either direction, then
     * compare names ascending.
     */
    public static int compareByCompletion(SetEntry a, SetEntry b, boolean desc) {
        float aP = (a == null || a.totalCount <= 0) ? -1f : (a.ownedCount / (float) a.totalCount);
        float bP = (b == null || b.totalCount <= 0) ? -1f : (b.ownedCount / (float) b.totalCount);
        int cmp = Float.compare(aP, bP);
        if (desc) cmp = -cmp;
        if (cmp != 0) return cmp;
        int oDiff = Integer.compare(a == null ? 0 : a.ownedCount, b == null ? 0 : b.ownedCount);
        if (oDiff != 0) return -oDiff;
        return compareByName(a, b, false);
    }

    public final void updateEmptyState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The greeting uses the stored user name, or falls back to the user id, where the id
        // "guest" is shown as "Guest".
        SharedPreferences prefs = getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE);
        String userName = prefs.getString("auth_user_name", null);
        if (TextUtils.isEmpty(userName)) {
            userName = AppUtils.getUserId(this);
            if ("guest".equals(userName)) {
                userName = "Guest";
            }
        }
        emptyView.setText(getString(R.string.empty_collection_personalized, userName));
    }

    /**
     * Rebuilds setItems and the three lookup maps from a fetched set list, in the list's order.
     * All three maps are cleared first, so ids no longer listed disappear.
     */
    public final void populateFromList(List<SetListItem> items, HashMap<String, Integer> ownedBySet) {
        ArrayList<SetEntry> processed = new ArrayList<>();
        releaseTimeById.clear();
        positionById.clear();
        symbolsById.clear();

        // Card totals of member sets, summed per alias set
        HashMap<String, Integer> aliasOfficial = new HashMap<>();
        // Sums the totals of every listed set whose alias resolves and which appears among that
        // alias's codes, keyed by the alias.
        for (SetListItem item : items) {
            if (item != null && SetAliases.resolveAlias(item.id) != null && item.cardCount != null) {
                int official = item.cardCount.total > 0 ? item.cardCount.total : item.cardCount.official;
                String base = SetAliases.resolveAlias(item.id);
                List<String> members = SetAliases.getCodesForAlias(base);
                if (members.contains(item.id)) {
                    aliasOfficial.put(base, aliasOfficial.getOrDefault(base, 0) + official);
                }
            }
        }

        int pos = 0;
        for (SetListItem item : items) {
            if (item == null || TextUtils.isEmpty(item.id)) continue;
            // Aliased member sets get no row of their own; their totals are counted only through
            // aliasOfficial.
            if (SetAliases.resolveAlias(item.id) != null) continue;
            int owned = ownedBySet.containsKey(item.id) ? ownedBySet.get(item.id) : 0;
            String name = AppUtils.firstNonEmpty(item.name, item.id);
            int officialTotal = 0;
            if (item.cardCount != null) {
                officialTotal = item.cardCount.total > 0 ? item.cardCount.total : item.cardCount.official;
            }

            // Because the line above skips ids that have an alias, this lookup always uses
            // normalizeKey(item.id). For example, 100 own cards plus members summing to 50 gives
            // 150.
            int mergedTotal = officialTotal + aliasOfficial.getOrDefault(SetAliases.resolveAlias(item.id) != null ? SetAliases.resolveAlias(item.id) : SetAliases.normalizeKey(item.id), 0);
            if (shouldShowSet(item.id, mergedTotal, owned, name)) {
                long time = 0L;
                String releaseDate = item.releaseDate;
                if (!TextUtils.isEmpty(releaseDate)) {
                    // Only the date part before a 'T' or a space is parsed
                    String trimmed = releaseDate.trim();
                    int tIndex = trimmed.indexOf('T');
                    if (tIndex > 0) trimmed = trimmed.substring(0, tIndex);
                    int spaceIndex = trimmed.indexOf(' ');
                    if (spaceIndex > 0) trimmed = trimmed.substring(0, spaceIndex);
                    String v = trimmed.trim();
                    String[] formats = new String[] {
                            "yyyy-MM-dd",
                            "yyyy/M/d",
                            "yyyy/MM/dd",
                            "d/M/yyyy",
                            "dd/MM/yyyy"
                    };
                    // Formats are tried in order with strict parsing, and the first one that
                    // parses wins. For example, "2023-03-31T10:00" is cut to "2023-03-31" and
                    // matches "yyyy-MM-dd"; a failed parse leaves time at 0.
                    for (String format : formats) {
                        try {
                            SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.US);
                            fmt.setLenient(false);
                            Date parsed = fmt.parse(v);
                            if (parsed != null) {
                                time = parsed.getTime();
                                break;
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
                // Only positive times are stored, so dates at or before the epoch count as
                // unknown.
                if (time > 0) releaseTimeById.put(item.id, time);
                // pos advances only for shown sets, so positions have no gaps.
                positionById.put(item.id, pos++);
                String symbol = AppUtils.firstNonEmpty(item.symbol, item.logo);
                if (!TextUtils.isEmpty(symbol)) symbolsById.put(item.id, symbol);
                processed.add(new SetEntry(item.id, owned, mergedTotal, name));
            }
        }
        setItems.clear();
        setItems.addAll(processed);

        // The adapter receives the refreshed symbols before applyFilters dispatches the new rows.
        adapter.updateData(languageCode, symbolsById);
        applyFilters();
    }
}

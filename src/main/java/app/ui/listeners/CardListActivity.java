/*
 * Lists a user's collection entries, which a subclass supplies through loadCards, with a set
 * filter, a sort mode and an owned-only switch. onCreate reads these three settings from the
 * "pricedex_ui" preferences under keys prefixed by prefsName, then builds the toolbar, the chips
 * and the adapter. onResume reloads the user id and calls refreshList. refreshList rebuilds the
 * set groups, drops a stale set filter, filters and sorts the entries, then passes them to the
 * adapter and updates the chips and the empty view. Exports run on the export thread through a
 * BackgroundTask, with a context captured beforehand on the calling thread.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardSortComparator;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.PriceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public abstract class CardListActivity extends AppCompatActivity {
    public String userId;
    public String language;
    /**
     * The default 3 matches the fallback used when the preference is read in onCreate.
     */
    public int sortMode = 3;
    /**
     * "__ALL__" is the sentinel for no set filter; refreshList compares against it before matching
     * set keys.
     */
    public String setFilter = "__ALL__";
    /**
     * Replaced by a new instance on each refreshList, so its labels map only holds sets from the
     * latest load.
     */
    public common.Controller setGroups = new common.Controller(15);
    public boolean onlyOwned = false;

    public RecyclerView setList;
    public TextView emptyView;
    /**
     * Holds the full, unfiltered result of loadCards; it may contain null entries, which every
     * pass skips.
     */
    public final ArrayList sets = new ArrayList();
    public CollectionAdapter setAdapter;

    public abstract int layoutResId();
    public abstract int titleResId();
    public abstract int emptyTextResId();
    public abstract int secondActionResId();
    public abstract ArrayList loadCards(String forUserId);
    public abstract String exportJson(String name);
    public abstract String prefsName();

    public abstract void onSecondAction(String key, CollectionCard card);

    public abstract int loaderId();

    /**
     * For example, prefsName "favorites" and key "x" give "pricedex_favorites.x".
     */
    public final String qualifiedKey(String key) {
        return "pricedex_" + this.prefsName() + "." + key;
    }

    /**
     * Builds keys such as "favorites_sort_mode". Subclasses with different prefsName values
     * therefore keep separate settings in the shared "pricedex_ui" file.
     */
    public final String prefKey(String key) {
        return this.prefsName() + "_" + key;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window draw behind the system bars; the root view then gets inset padding
        // through AppUtils.
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        this.setContentView(R.layout.activity_card_list);
        AppUtils.applyInsetPadding(this.findViewById(R.id.cardlist_root));
        this.language = PriceUtils.getAppLanguage(this);
        SharedPreferences uiPrefs = this.getSharedPreferences("pricedex_ui", 0);
        // The stored settings are read before the chips are built, so each chip starts from the
        // saved state. The set filter also passes through normalizeSetFilter.
        this.sortMode = uiPrefs.getInt(this.prefKey("sort_mode"), 3);
        this.setFilter = AppUtils.normalizeSetFilter(uiPrefs.getString(this.prefKey("set_filter"), "__ALL__"));
        this.onlyOwned = uiPrefs.getBoolean(this.prefKey("only_owned"), false);
        MaterialToolbar toolbar = (MaterialToolbar)this.findViewById(R.id.cardlist_toolbar);
        toolbar.setTitle(this.getString(this.titleResId()));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener((view) -> this.finish());
        MenuItem refreshItem = toolbar.getMenu().add(R.string.btn_refresh);
        refreshItem.setIcon(R.drawable.ic_refresh);
        // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, so the item shows as an icon when the toolbar has
        // space.
        refreshItem.setShowAsAction(1);
        // The toolbar item opens the export sheet (premium only; others get the limit message).
        toolbar.setOnMenuItemClickListener(new app.dispatch.Dispatcher(this, refreshItem, 23));
        Chip setChip = (Chip)this.findViewById(R.id.cardlist_chip_set);
        Chip sortChip = (Chip)this.findViewById(R.id.cardlist_chip_sort);
        Chip ownedChip = (Chip)this.findViewById(R.id.cardlist_chip_owned);
        ChipHelper.setupCheckableChip(setChip, new BrowseRunnable(this, 0));
        ChipHelper.setupCheckableChip(sortChip, new BrowseRunnable(this, 1));
        ownedChip.setChecked(this.onlyOwned);
        // A click reads the chip's new checked state, saves it at once and rebuilds the list, so
        // the setting survives a restart.
        ownedChip.setOnClickListener((view) -> {
            this.onlyOwned = ownedChip.isChecked();
            this.getSharedPreferences("pricedex_ui", 0).edit().putBoolean(this.prefKey("only_owned"), this.onlyOwned).apply();
            this.refreshList();
        });
        this.setList = (RecyclerView)this.findViewById(R.id.cardlist_list);
        this.emptyView = (TextView)this.findViewById(R.id.cardlist_empty);
        this.setList.setLayoutManager(new LinearLayoutManager(this));
        this.setAdapter = new CollectionAdapter(this.language, new SortModeListener(this), new SortModeListener(this));
        this.setList.setAdapter(this.setAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The user id is read again on every resume, before refreshList uses it to load entries.
        this.userId = AppUtils.getUserId(this);
        this.refreshList();
    }

    /**
     * Rebuilds the list from loadCards. Null entries are skipped in every pass. It must run after
     * the adapter exists, i.e. after onCreate.
     */
    public final void refreshList() {
        this.sets.clear();
        this.sets.addAll(this.loadCards(this.userId));
        // A fresh grouping each time keeps sets from an earlier load out of the set chip labels.
        this.setGroups = new common.Controller(15);
        for (Object item : this.sets) {
            CollectionCard seriesOption = (CollectionCard) item;
            if (seriesOption != null) {
                // Each non-null entry adds its set, with the ungrouped label as the text for sets
                // without a group.
                this.setGroups.addSet(seriesOption.setId, seriesOption.setName, this.getString(R.string.dialog_series_ungrouped));
            }
        }

        // A stored filter whose set no longer exists falls back to all sets.
        if (!"__ALL__".equals(this.setFilter) && !((LinkedHashMap) this.setGroups.labels).containsKey(this.setFilter)) {
            // Saving the reset keeps the next launch from restoring a filter for a set that no
            // longer exists.
            this.setFilter = "__ALL__";
            SharedPreferences uiPrefs = this.getSharedPreferences("pricedex_ui", 0);
            uiPrefs.edit().putString(this.prefKey("set_filter"), this.setFilter).apply();
        }

        ArrayList filtered = new ArrayList();
        for (Object item : this.sets) {
            CollectionCard setItem = (CollectionCard) item;
            // An entry passes when its buildSetKey(setId, setName) equals the filter, or the
            // filter is "__ALL__", and, with onlyOwned on, when ownedCount is above 0. For
            // example, onlyOwned with ownedCount 0 drops the entry.
            if (setItem != null && ("__ALL__".equals(this.setFilter) || this.setFilter.equals(AppUtils.buildSetKey(setItem.setId, setItem.setName))) && (!this.onlyOwned || setItem.ownedCount > 0)) {
                filtered.add(setItem);
            }
        }

        Collections.sort(filtered, new CardSortComparator(this.sortMode, 0));
        // The adapter receives a new list, so later changes to filtered do not reach it.
        this.setAdapter.submitList(new ArrayList(filtered), null);
        Chip setChip = (Chip)this.findViewById(R.id.cardlist_chip_set);
        // The set chip shows the active set's label, or null text for "__ALL__".
        ChipHelper.bindChipText(setChip, this.getString(R.string.chip_sets), !"__ALL__".equals(this.setFilter) ? (String) ((LinkedHashMap) this.setGroups.labels).get(this.setFilter) : null);
        Chip sortChip = (Chip)this.findViewById(R.id.cardlist_chip_sort);
        ChipHelper.bindChipSelection(sortChip, ChipHelper.DEFAULT_ITEMS, this.sortMode);
        Chip ownedChip = (Chip)this.findViewById(R.id.cardlist_chip_owned);
        ownedChip.setChecked(this.onlyOwned);
        boolean empty = filtered.isEmpty();
        // 8 is View.GONE and 0 is View.VISIBLE, so exactly one of the list and the empty view is
        // shown.
        this.setList.setVisibility(empty ? 8 : 0);
        this.emptyView.setVisibility(empty ? 0 : 8);
        // The subclass empty text is shown both with no sets at all and when the filters leave
        // none.
        this.emptyView.setText(this.emptyTextResId());
    }

    /**
     * The user id, loader id and a context are all captured on the calling thread before the
     * BackgroundTask is handed to the export thread. The string argument is passed to that task as
     * its last parameter.
     */
    public final void runOnExportThread(String setId, ExportFileFactory onOutput) {
        String loaderUserId = this.userId;
        int loaderId = this.loaderId();
        // An application context that carries the activity's current resource configuration.
        Context ctx = this.getApplicationContext().createConfigurationContext(this.getResources().getConfiguration());
        AppExecutors.runOnExportThread(new BackgroundTask(this, ctx, loaderUserId, loaderId, onOutput, setId));
    }

    /** Exports the list as the given MIME type through the given writer, off the main thread. */
    public final void exportAs(String mimeType, ExportFileFactory writer) {
        // The MIME type goes in as the string argument of runOnExportThread.
        this.runOnExportThread(mimeType, writer);
    }

    /** The export file name, e.g. "pricedex_favorites.csv". */
    public final String exportFileName(String extension) {
        return "pricedex_" + this.prefsName() + "." + extension;
    }

    @Override
    public final void attachBaseContext(Context base) {
        // The language is applied to the base context before super attaches it, so the activity's
        // resources resolve in the app language.
        PriceUtils.applyAppLanguage(base);
        super.attachBaseContext(base);
    }
}

/*
 * Bottom-sheet fragment that lists card sets grouped by series, with a search field and a refresh
 * button. onViewCreated reads the "lang" argument, defaulting to "en", and attaches a
 * DexListAdapter, a SearchTextWatcher and a refresh ClickHandler. It then starts
 * SetCache.refreshSets with a ResultCallback that is given the fragment, the loading overlay and
 * the adapter. items and searchText are the state that applyFilter turns into rows; within this
 * class only searchText is reset, when the view is created. applyFilter filters by the query,
 * drops pocket sets and, depending on a setting, special collections. It then groups sets by
 * series, sorts a series by date when possible, and swaps the adapter's rows with remove and
 * insert notifications.
 */
package app.ui.listeners;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardIdValidator;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.SetCache;
import callbacks.ResultCallback;
import camera.CardComparator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SetListFragment extends BottomSheetDialogFragment {
    public String language;
    /**
     * May contain null entries; applyFilter tolerates them.
     */
    public List<SetListItem> items = new ArrayList();
    public String searchText = "";

    /**
     * Rebuilds every adapter row from items and searchText. It does nothing unless the fragment is
     * added.
     */
    public static void applyFilter(SetListFragment setListFragment, DexListAdapter dexListAdapter) {
        if (setListFragment.isAdded()) {
            List<SetListItem> listItems = setListFragment.items;
            // The query is trimmed and lowercased with Locale.ROOT, and matching is a
            // case-insensitive substring test on name or id; for example " Base " matches a set
            // named "Base Set" or one with id "base1".
            String strTrim = setListFragment.searchText.trim().toLowerCase(Locale.ROOT);
            List<SetListItem> arrayList = listItems;
            // With an empty query the original list is used directly, without a copy.
            if (!strTrim.isEmpty()) {
                ArrayList arrayList2 = new ArrayList();
                for (SetListItem setListItem : listItems) {
                    if (setListItem != null) {
                        String str = setListItem.name;
                        if (str == null) {
                            str = "";
                        }
                        String lowerCase = str.toLowerCase(Locale.ROOT);
                        String str2 = setListItem.id;
                        if (str2 == null) {
                            str2 = "";
                        }
                        if (lowerCase.contains(strTrim) || str2.toLowerCase(Locale.ROOT).contains(strTrim)) {
                            arrayList2.add(setListItem);
                        }
                    }
                }
                arrayList = arrayList2;
            }
            boolean zShouldShowSpecialCollections = AppUtils.shouldShowSpecialCollections(setListFragment.requireContext());
            // Group the remaining sets by series, keeping insertion order
            LinkedHashMap<String, ArrayList<SetListItem>> linkedHashMap = new LinkedHashMap<>();
            for (SetListItem setListItem2 : arrayList) {
                // A null item passes the pocket check, is kept only when special collections are
                // shown, and then goes under seriesForSetId(null).
                if (setListItem2 == null || !CardIdValidator.isPocketId(setListItem2.id)) {
                    if (zShouldShowSpecialCollections || (setListItem2 != null && !PriceUtils.isSpecialSetName(setListItem2.id, setListItem2.name))) {
                        String str3 = setListItem2 != null ? setListItem2.id : null;
                        String strSeriesForSetId = PriceUtils.seriesForSetId(str3);
                        // The LinkedHashMap keeps the series in the order their first set appears.
                        ArrayList<SetListItem> list = linkedHashMap.get(strSeriesForSetId);
                        if (list == null) {
                            list = new ArrayList<>();
                            linkedHashMap.put(strSeriesForSetId, list);
                        }
                        list.add(setListItem2);
                    }
                }
            }
            // A series is only sorted when every set in it has a parseable release date
            Iterator<ArrayList<SetListItem>> it = linkedHashMap.values().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ArrayList<SetListItem> next = it.next();
                Iterator<SetListItem> it2 = next.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        SetListItem next2 = it2.next();
                        String str4 = next2 != null ? next2.releaseDate : null;
                        // One release date that cannot be parsed leaves the whole series in its
                        // current order; the sort runs only after every date has parsed.
                        if (PriceUtils.parseDateToInt(str4) < 0) {
                            break;
                        }
                    } else {
                        next.sort(new CardComparator(17));
                        break;
                    }
                }
            }
            ArrayList arrayList3 = new ArrayList();
            for (Map.Entry<String, ArrayList<SetListItem>> entry : linkedHashMap.entrySet()) {
                // Each series becomes a kind 0 header row carrying the series name, followed by
                // kind 1 rows for its sets; two series with 3 and 2 sets give 7 rows.
                arrayList3.add(new CardSetEntry(0, entry.getKey(), null));
                Iterator<SetListItem> it3 = entry.getValue().iterator();
                while (it3.hasNext()) {
                    arrayList3.add(new CardSetEntry(1, null, it3.next()));
                }
            }
            ArrayList arrayList4 = dexListAdapter.items;
            // The old size is read before clearing because it is passed to notifyItemRangeRemoved.
            // When the list was already empty, that is not called.
            int size = arrayList4.size();
            if (size > 0) {
                arrayList4.clear();
                dexListAdapter.notifyItemRangeRemoved(0, size);
            } else {
                arrayList4.clear();
            }
            arrayList4.addAll(arrayList3);
            // notifyItemRangeInserted is only called when the new list has rows.
            if (arrayList3.isEmpty()) {
                return;
            }
            dexListAdapter.notifyItemRangeInserted(0, arrayList3.size());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_dex, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        BaseBundle bundle2 = getArguments();
        String string = bundle2 != null ? bundle2.getString("lang") : null;
        this.language = string;
        if (string == null) {
            this.language = "en";
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Keeps up to 12 off-screen row views ready for reuse.
        recyclerView.setItemViewCacheSize(12);
        DexListAdapter dexListAdapter = new DexListAdapter(this);
        recyclerView.setAdapter(dexListAdapter);
        EditText editText = (EditText) view.findViewById(R.id.etSearch);
        // The search starts empty for each new view, so the first load shows every set.
        this.searchText = "";
        if (editText != null) {
            editText.addTextChangedListener(new SearchTextWatcher(this, dexListAdapter));
        }
        View viewFindViewById = view.findViewById(R.id.loading_overlay);
        View viewFindViewById2 = view.findViewById(R.id.btnRefresh);
        if (viewFindViewById2 != null) {
            // Kind 6 reaches ClickHandler's default branch, which hides the overlay and refreshes
            // with the same adapter.
            viewFindViewById2.setOnClickListener(new ClickHandler(this, dexListAdapter, viewFindViewById, 6));
        }
        if (viewFindViewById != null) {
            viewFindViewById.setVisibility(8);
        }
        // The first load uses the same false flag and callback kind as the refresh button.
        SetCache.refreshSets(requireContext(), this.language, false, new ResultCallback(14, this, viewFindViewById, dexListAdapter, false));
    }
}

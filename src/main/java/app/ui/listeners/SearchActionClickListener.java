/*
 * Sends taps on the search screen's controls to SearchFragment, with the action code given at
 * construction choosing the behaviour. The branches read and reset the fragment's shared paging
 * and filter state, such as pagingEnabled, cooldownUntil, setId and sortMode, before calling its
 * loading methods: loadMore, onSearchTextChanged, loadRandom or searchRemote. One branch only
 * starts ScanActivity with the current language.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.SetCache;

/**
 * Click actions of the search screen, selected by the action number.
 */
public final class SearchActionClickListener implements View.OnClickListener {
    public final int action;
    public final SearchFragment host;

    public SearchActionClickListener(SearchFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                if (!host.isReady()) return;
                if (host.pagingEnabled) {
                    // The delayed loadMoreRunnable is removed so it does not also fire later.
                    // cooldownUntil is zeroed and loadMore is called at once with the current
                    // requestId.
                    host.handler.removeCallbacks(host.loadMoreRunnable);
                    host.cooldownUntil = 0;
                    host.loadMore(host.requestId);
                }
                break;
            case 1:
                // Retry: clears the failure flag, shows the loading state, zeroes the cooldown,
                // force-refreshes the set list only when it is empty, then reruns the current
                // query text.
                host.loadFailed = false;
                if (host.cardAdapter != null) host.cardAdapter.setLoading(true);
                host.updateEmptyView();
                host.cooldownUntil = 0;
                if (host.allSets.isEmpty()) {
                    String lang = host.language;
                    // The refreshed sets are reported back to this fragment through callback code
                    // 7.
                    app.bridge.DispatchingCallback cb = new app.bridge.DispatchingCallback(host, 7);
                    SetCache.refreshSets(host.requireContext(), lang, true, cb);
                }
                String query = host.queryText;
                host.onSearchTextChanged(query);
                break;
            case 2:
                Intent intent = new Intent(host.requireContext(), ScanActivity.class);
                intent.putExtra("EXTRA_LANG", host.language);
                host.startActivity(intent);
                break;
            case 3:
                // Nothing changes unless a set filter is active. With setId null the case ends
                // here, or at the check below when paging is off.
                if (host.pagingEnabled && host.setId == null) break;
                if (host.setId != null) {
                    host.setId = null;
                    host.setName = null;
                    // Leaving a set resets the sort to mode 3 and saves it under
                    // main_search_sort_mode, so the chips rebound next show that mode.
                    host.sortMode = 3;
                    host.requireContext().getSharedPreferences("pricedex_prefs", Context.MODE_PRIVATE)
                            .edit()
                            .putInt("main_search_sort_mode", host.sortMode)
                            .apply();
                    host.updateSetChip();
                    host.updateSortChip();
                    // A missing input view, null text or whitespace-only text all give "", which
                    // leads to loadRandom(true). Otherwise the trimmed text is searched remotely
                    // with paging turned off.
                    String g = "";
                    if (host.searchInput != null) {
                        CharSequence g2 = host.searchInput.getText();
                        if (g2 != null) g = g2.toString().trim();
                    }
                    if (TextUtils.isEmpty(g)) {
                        host.loadRandom(true);
                    } else {
                        host.pagingEnabled = false;
                        host.searchRemote(g);
                    }
                }
                break;
            case 4:
                host.clearSetFilter();
                break;
            default:
                // Scroll to the top before loading random results, so the new list starts at its
                // first row.
                if (host.resultsView != null) {
                    host.resultsView.scrollToPosition(0);
                }
                host.loadRandom(false);
        }
    }
}

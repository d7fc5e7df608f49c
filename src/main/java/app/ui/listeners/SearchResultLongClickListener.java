/*
 * Opens the scan screen's card actions for the search result at the long-pressed position of the
 * results list.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.ScanActivity;

import java.util.ArrayList;

public final class SearchResultLongClickListener implements AdapterView.OnItemLongClickListener {
    public final ScanActivity scanActivity;
    public final ArrayList results;

    public SearchResultLongClickListener(ScanActivity scanActivity, ArrayList results) {
        this.scanActivity = scanActivity;
        this.results = results;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long listViewId) {
        this.scanActivity.showCardActions((SearchCard) this.results.get(position));
        // Returning true marks the long press as consumed, so no regular item click follows it.
        return true;
    }
}

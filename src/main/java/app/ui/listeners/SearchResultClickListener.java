/*
 * Handles a tap in the scan screen's search result dialog. It takes the card at the tapped
 * position, marks that a choice was made, closes the dialog and passes the card to onCardChosen.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.ScanActivity;

import java.util.ArrayList;

public final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    public final ScanActivity scanActivity;
    public final Dialog dialog;
    public final ArrayList results;

    public SearchResultClickListener(Dialog dialog, ScanActivity scanActivity, ArrayList results) {
        this.scanActivity = scanActivity;
        this.dialog = dialog;
        this.results = results;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long listViewId) {
        SearchCard card = (SearchCard) this.results.get(position);
        ScanActivity scanActivity = this.scanActivity;
        // The flag is set before dismiss, so any dismiss handling on the activity can already see
        // that a card was chosen.
        scanActivity.selectionMade = true;
        this.dialog.dismiss();
        scanActivity.onCardChosen(card);
    }
}

package handlers;

import android.text.TextUtils;
import android.view.View;

import at.solmerel.pricedex.ui.PickPrintActivity;

/**
 * Click on PickPrintActivity's status text (kind 16): retries the search, or asks for a query when
 * there is none; ignored while a search runs.
 */
public final class OnClickHandler implements View.OnClickListener {
    public final PickPrintActivity activity;
    public final int kind;

    public OnClickHandler(PickPrintActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        PickPrintActivity pick = this.activity;
        if (pick.searching) return;
        if (TextUtils.isEmpty(pick.searchText)) {
            pick.showSearchDialog();
        } else {
            pick.startSearch(pick.searchText);
        }
    }
}

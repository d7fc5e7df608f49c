package clicks;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import at.solmerel.pricedex.ui.PickPrintActivity;

/**
 * Toolbar navigation ("up") listener shared by the screens; the kind tells the screen apart
 * (6 collection by sets, 8 statistics, 15 owned cards, 9 timeline, 17 Pokédex, 18 recently added, 19 variants).
 * Every kind closes its screen, except 16: PickPrintActivity's status text, which retries the
 * search (or asks for a query when there is none).
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public NavigationClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 16: {
                PickPrintActivity pick = (PickPrintActivity) this.activity;
                if (pick.searching) return;
                if (TextUtils.isEmpty(pick.searchText)) {
                    pick.showSearchDialog();
                } else {
                    pick.startSearch(pick.searchText);
                }
                return;
            }
            default:
                this.activity.finish();
        }
    }
}

/*
 * Toggles a card's favorite (mode 0) or bookmark (any other mode) from a search result sheet, with
 * a free-tier cap of 250 entries. The premium flag captured at creation and the premium_enabled
 * preference read at click time each lift the cap. Both modes reload the fragment's owned map
 * after writing. They then either report the result in a toast and close the sheet, or show a
 * limit dialog.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;

public final class PremiumGateClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchFragment presenter;
    public final View anchor;
    public final boolean premium;
    public final CollectionCard filter;
    public final BottomSheetDialog dialog;

    public PremiumGateClickListener(SearchFragment searchFragment, View view, boolean premium, CollectionCard collectionCard, BottomSheetDialog dialog, int mode) {
        this.mode = mode;
        this.presenter = searchFragment;
        this.anchor = view;
        this.premium = premium;
        this.filter = collectionCard;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SearchFragment.performHaptic(this.anchor);
                SearchFragment presenter = this.presenter;
                boolean premium = this.premium;
                // The gate passes for premium users or when fewer than 250 favorites are stored.
                // For example, 249 passes, while 250 goes straight to the binder limit dialog
                // without writing.
                if (premium || AppUtils.entitlementPrefs(presenter.requireContext()).getBoolean("premium_enabled", false) || CollectionStore.countFavorites(CollectionStore.loadCollection(presenter.requireContext(), presenter.regionCode)) < 250) {
                    boolean added = CollectionStore.addFavorite(presenter.requireContext(), presenter.regionCode, this.filter);
                    presenter.loadOwnedMap();
                    // A false result from addFavorite is reported as removed_from_favorites only
                    // for premium users. Without premium it leads to the limit dialog instead, and
                    // the sheet stays open.
                    if (added || premium || AppUtils.entitlementPrefs(presenter.requireContext()).getBoolean("premium_enabled", false)) {
                        Toast.makeText(presenter.requireContext(), presenter.getString(added ? R.string.marked_as_favorite : R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();
                        this.dialog.dismiss();
                        return;
                    }
                    AppUtils.showBinderLimitDialog(presenter.requireActivity());
                    return;
                }
                AppUtils.showBinderLimitDialog(presenter.requireActivity());
                return;
            default:
                SearchFragment.performHaptic(this.anchor);
                SearchFragment presenter2 = this.presenter;
                boolean premium2 = this.premium;
                // Same gate as mode 0, using the bookmark count and the card limit dialog.
                if (premium2 || AppUtils.entitlementPrefs(presenter2.requireContext()).getBoolean("premium_enabled", false) || CollectionStore.countBookmarked(CollectionStore.loadCollection(presenter2.requireContext(), presenter2.regionCode)) < 250) {
                    boolean added2 = CollectionStore.addBookmark(presenter2.requireContext(), presenter2.regionCode, this.filter);
                    presenter2.loadOwnedMap();
                    // loadOwnedMap has already run at this point, so the fragment reflects the
                    // write even when the limit dialog follows.
                    if (added2 || premium2 || AppUtils.entitlementPrefs(presenter2.requireContext()).getBoolean("premium_enabled", false)) {
                        Toast.makeText(presenter2.requireContext(), presenter2.getString(added2 ? R.string.marked_as_bookmark : R.string.removed_from_bookmarks), Toast.LENGTH_SHORT).show();
                        this.dialog.dismiss();
                        return;
                    }
                    AppUtils.showCardLimitDialog(presenter2.requireActivity());
                    return;
                }
                AppUtils.showCardLimitDialog(presenter2.requireActivity());
                return;
        }
    }
}

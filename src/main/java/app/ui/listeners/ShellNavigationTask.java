/*
 * Runs one shell menu action on a ScanMenuFragment. Most actions open an activity screen. Action 1
 * instead starts a background collection reload, and the default opens the Pokédex screen only
 * when premium is enabled. requireContext and requireActivity throw IllegalStateException if the
 * fragment is detached. Only action 1 checks isAdded first.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.BinderListActivity;
import at.solmerel.pricedex.ui.BookmarksActivity;
import at.solmerel.pricedex.ui.CollectionActivity;
import at.solmerel.pricedex.ui.CollectionStatisticsActivity;
import at.solmerel.pricedex.ui.CollectionTimelineActivity;
import at.solmerel.pricedex.ui.CollectionWorthActivity;
import at.solmerel.pricedex.ui.FavoritesActivity;
import at.solmerel.pricedex.ui.OwnedCardsActivity;
import at.solmerel.pricedex.ui.PokedexActivity;
import at.solmerel.pricedex.ui.RecentCardsActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PriceUtils;

public final class ShellNavigationTask implements Runnable {
    public final int action;
    public final ScanMenuFragment target;

    public ShellNavigationTask(ScanMenuFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        Intent intent;
        switch (action) {
            case 0: // BINDER_LIST
                // Uses the fragment's context, so the fragment must be attached when this runs.
                intent = new Intent(this.target.requireContext(), BinderListActivity.class);
                this.target.startActivity(intent);
                break;
            case 1: // background reload while the view exists
                ScanMenuFragment fragment = this.target;
                // The reload is skipped unless the fragment is added and its view is set.
                if (fragment.isAdded() && fragment.getView() != null && fragment.getView() != null) {
                    // Each reload takes a new number from prefetchCount, which is passed to the
                    // task as its epoch.
                    int epoch = ++fragment.prefetchCount;
                    Context appContext = fragment.requireContext().getApplicationContext();
                    String userId = fragment.userId;
                    // A PendingTask with mode 6 runs on the collection thread with the application
                    // context and the current user id.
                    AppExecutors.runOnCollectionThread(new tasks.PendingTask(fragment, appContext, userId, epoch, 6));
                }
                break;
            case 2: // COLLECTION_STATISTICS
                intent = new Intent(this.target.requireContext(), CollectionStatisticsActivity.class);
                this.target.startActivity(intent);
                break;
            case 3: // COLLECTION_WORTH
                intent = new Intent(this.target.requireContext(), CollectionWorthActivity.class);
                this.target.startActivity(intent);
                break;
            case 4: // COLLECTION_TIMELINE
                intent = new Intent(this.target.requireContext(), CollectionTimelineActivity.class);
                this.target.startActivity(intent);
                break;
            case 5: // RECENT_CARDS
                // A missing user id or locale tag is filled in and cached on the fragment before
                // the intent is built, so later calls reuse it.
                if (TextUtils.isEmpty(this.target.userId)) {
                    this.target.userId = AppUtils.getUserId(this.target.requireContext());
                }
                if (TextUtils.isEmpty(this.target.localeTag)) {
                    this.target.localeTag = PriceUtils.getAppLanguage(this.target.requireContext());
                }

                intent = new Intent(this.target.requireContext(), RecentCardsActivity.class);
                intent.putExtra("user_id", this.target.userId);
                intent.putExtra("lang", this.target.localeTag);
                // The recent cards screen gets a limit extra of 250, together with the user id and
                // language.
                intent.putExtra("limit", 250);
                this.target.startActivity(intent);
                break;
            case 6: // FAVORITES
                intent = new Intent(this.target.requireContext(), FavoritesActivity.class);
                this.target.startActivity(intent);
                break;
            case 7: // BOOKMARKS
                intent = new Intent(this.target.requireContext(), BookmarksActivity.class);
                this.target.startActivity(intent);
                break;
            case 8: // OWNED_CARDS
                intent = new Intent(this.target.requireContext(), OwnedCardsActivity.class);
                this.target.startActivity(intent);
                break;
            case 9: // COLLECTION
                intent = new Intent(this.target.requireContext(), CollectionActivity.class);
                this.target.startActivity(intent);
                break;
            default: // POKEDEX, only with premium enabled
                // A missing "premium_enabled" preference reads as false, so the screen is blocked
                // until premium is enabled.
                if (!AppUtils.entitlementPrefs(this.target.requireContext()).getBoolean("premium_enabled", false)) {
                    androidx.fragment.app.FragmentActivity ctx = this.target.requireActivity();
                    // The dialog shows only the feature-disabled title text, using the activity's
                    // own strings.
                    AppUtils.showInfoDialog(ctx, ctx.getString(R.string.error_feature_disabled_title));
                } else {
                    intent = new Intent(this.target.requireContext(), PokedexActivity.class);
                    this.target.startActivity(intent);
                }
                break;
        }

    }
}

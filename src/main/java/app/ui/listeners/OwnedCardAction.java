/*
 * Applies one collection change to a single card on the owned-cards screen, picked by action code.
 * Code 0 changes the favorite state, code 1 changes the bookmark state, code 2 adds one owned copy
 * and any other code removes one. Every change goes through CollectionStore under the activity's
 * accountKey and ends with a toast and reloadCards. When favorite or bookmark is blocked by the
 * non-premium 250-card cap, a limit dialog is shown instead of the toast and reload.
 */
package app.ui.listeners;

import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.OwnedCardsActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;

public final class OwnedCardAction implements Runnable {
    /**
     * The action code chooses the branch in run: 0 favorite, 1 bookmark, 2 add one copy, any other
     * value remove one copy.
     */
    public final int action;
    public final CollectionCard card;
    public final OwnedCardsActivity activity;

    public OwnedCardAction(OwnedCardsActivity activity, CollectionCard card, int action) {
        this.action = action;
        this.activity = activity;
        this.card = card;
    }

    @Override
    public final void run() {
        // This holds the CollectionStore result that chooses between the "added" and "removed"
        // messages.
        boolean success;

        switch (action) {
            case 0: {
                OwnedCardsActivity activity = this.activity;
                CollectionCard card = this.card;
                // A card that is already a favorite skips the cap check, so it can always be
                // changed, even at 250.
                boolean alreadyFavorite = card.favorite;
                // Without premium, at most 250 cards can be marked as favorite
                if (!alreadyFavorite && !AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false)
                        && CollectionStore.countFavorites(CollectionStore.loadCollection(activity, activity.accountKey)) >= 250) {
                    AppUtils.showBinderLimitDialog(activity);
                } else {
                    // A true result shows the "added" toast and a false result shows the "removed"
                    // toast.
                    success = CollectionStore.addFavorite(activity, activity.accountKey, card);
                    // A false result for a card that was not a favorite, without premium, is
                    // treated as reaching the limit. A dialog is shown and the cards are not
                    // reloaded.
                    if (!success && !alreadyFavorite && !AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false)) {
                        AppUtils.showBinderLimitDialog(activity);
                    } else {
                        Toast.makeText(activity, activity.getString(success ? R.string.favorites_card_added : R.string.favorites_card_removed), Toast.LENGTH_SHORT).show();
                        activity.reloadCards();
                    }
                }
                return;
            }
            case 1: {
                OwnedCardsActivity activity = this.activity;
                CollectionCard card = this.card;
                // Bookmarks follow the same rules as favorites, with their own 250 count and the
                // card-limit dialog.
                boolean alreadyBookmarked = card.bookmarked;
                // Without premium, at most 250 cards can be bookmarked
                if (!alreadyBookmarked && !AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false)
                        && CollectionStore.countBookmarked(CollectionStore.loadCollection(activity, activity.accountKey)) >= 250) {
                    AppUtils.showCardLimitDialog(activity);
                } else {
                    success = CollectionStore.addBookmark(activity, activity.accountKey, card);
                    // A false result for a card that was not bookmarked, without premium, shows
                    // the limit dialog instead of a toast.
                    if (!success && !alreadyBookmarked && !AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false)) {
                        AppUtils.showCardLimitDialog(activity);
                    } else {
                        Toast.makeText(activity, activity.getString(success ? R.string.bookmarks_card_added : R.string.bookmarks_card_removed), Toast.LENGTH_SHORT).show();
                        activity.reloadCards();
                    }
                }
                return;
            }
            case 2: {
                OwnedCardsActivity activity = this.activity;
                CollectionCard card = this.card;
                // A delta of +1 adds one copy. The returned count is shown in the toast.
                int count = CollectionStore.addOwned(activity, activity.accountKey, card, 1, null, null, null);
                Toast.makeText(activity, activity.getString(R.string.owned_cards_added, new Object[]{count}), Toast.LENGTH_SHORT).show();
                activity.reloadCards();
                return;
            }
            default: {
                OwnedCardsActivity activity = this.activity;
                CollectionCard card = this.card;
                // A delta of -1 removes one copy. The returned count is shown in the toast.
                int count = CollectionStore.addOwned(activity, activity.accountKey, card, -1, null, null, null);
                Toast.makeText(activity, activity.getString(R.string.owned_cards_removed, new Object[]{count}), Toast.LENGTH_SHORT).show();
                activity.reloadCards();
                return;
            }
        }
    }
}

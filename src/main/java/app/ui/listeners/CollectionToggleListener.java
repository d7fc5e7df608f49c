/*
 * Handles taps on the two toggle buttons of the card-details action row. Mode 0 flips the card's
 * favorite flag through CollectionStore and relabels wishlistButton; every other mode flips the
 * bookmark flag and relabels favoriteButton. Both branches use the same gate: a change goes ahead
 * if the card already has the flag, the premium_enabled preference is true, or fewer than 250
 * cards carry that flag. Otherwise a limit dialog opens: showBinderLimitDialog for mode 0,
 * showCardLimitDialog for the rest. After a change, the button text and style, a toast and the
 * status chips all follow the new state.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.view.View;
import android.widget.Toast;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;

/**
 * Toggle listeners used in the card-details action row.
 *
 * <p>Mode 0 toggles the collection button entry, any other mode toggles the
 * wishlist button entry. Without premium, adding is limited to 250 entries.</p>
 */
public final class CollectionToggleListener implements View.OnClickListener {
    /**
     * Mode 0 works on the favorite flag and updates the favorite (wishlist) button.
     */
    private static final int MODE_FAVORITE = 0;

    /**
     * Selects the branch in onClick; only 0 is told apart from all other values.
     */
    public final int mode;
    public final CardDetailsActivity activity;
    public final CardDetail card;
    /**
     * Entry passed to the store when the flag is toggled; card supplies the id used for the
     * lookups.
     */
    public final CollectionCard collectionEntry;

    public CollectionToggleListener(CardDetailsActivity activity, CardDetail card, CollectionCard collectionEntry, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.card = card;
        this.collectionEntry = collectionEntry;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case MODE_FAVORITE:
                CardDetailsActivity.hapticTick(view);
                boolean alreadyFavorite = CollectionStore.isFavorite(activity, activity.userId, card.id);
                // Example: without premium and with 249 favorites, a new favorite is allowed,
                // while with 250 it is refused; removing an existing favorite is never blocked by
                // the count.
                if (alreadyFavorite || AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false) || CollectionStore.countFavorites(CollectionStore.loadCollection(activity, activity.userId)) < 250) {
                    // The returned boolean is used as the card's favorite state after the call,
                    // and it drives the label, style and toast.
                    boolean favorite = CollectionStore.addFavorite(activity, activity.userId, collectionEntry);
                    // A false result on a card that was not a favorite, without premium, is
                    // treated as refused and opens the limit dialog.
                    if (favorite || alreadyFavorite || AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false)) {
                        activity.wishlistButton.setText(favorite ? activity.getString(R.string.card_action_favorite_remove) : activity.getString(R.string.card_action_favorite_add));
                        activity.styleToggle(activity.wishlistButton, favorite);
                        Toast.makeText(activity, favorite ? activity.getString(R.string.card_details_favorite_added) : activity.getString(R.string.card_details_favorite_removed), Toast.LENGTH_SHORT).show();
                        activity.bindStatusChips(card);
                        return;
                    }
                    AppUtils.showBinderLimitDialog(activity);
                    return;
                }
                AppUtils.showBinderLimitDialog(activity);
                return;
            default:
                CardDetailsActivity.hapticTick(view);
                boolean alreadyBookmarked = CollectionStore.isBookmarked(activity, activity.userId, card.id);
                // Same gate as the favorite branch, counted over bookmarked cards.
                if (alreadyBookmarked || AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false) || CollectionStore.countBookmarked(CollectionStore.loadCollection(activity, activity.userId)) < 250) {
                    boolean bookmarked = CollectionStore.addBookmark(activity, activity.userId, collectionEntry);
                    if (bookmarked || alreadyBookmarked || AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false)) {
                        activity.favoriteButton.setText(bookmarked ? activity.getString(R.string.card_action_bookmark_remove) : activity.getString(R.string.card_action_bookmark_add));
                        activity.styleToggle(activity.favoriteButton, bookmarked);
                        Toast.makeText(activity, bookmarked ? activity.getString(R.string.card_details_bookmark_added) : activity.getString(R.string.card_details_bookmark_removed), Toast.LENGTH_SHORT).show();
                        activity.bindStatusChips(card);
                        return;
                    }
                    AppUtils.showCardLimitDialog(activity);
                    return;
                }
                AppUtils.showCardLimitDialog(activity);
        }
    }
}

/*
 * Adds a scanned card to, or removes it from, the user's favorites (kind 0) or bookmarks (other
 * kinds), then reports the outcome. Each click checks whether the card is already present, calls
 * the store's add method with a record built by the activity, shows an added or removed toast or a
 * limit dialog, and finally runs the completion callback.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.text.TextUtils;
import android.view.View;

import app.actions.CompletionAction;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionStore;


public final class ScanCardClickListener implements View.OnClickListener {
    public final int kind;
    public final ScanActivity activity;
    public final SearchCard card;
    public final CompletionAction callback;

    public ScanCardClickListener(ScanActivity scanActivity, SearchCard searchCard, CompletionAction completionAction, int kind) {
        this.kind = kind;
        this.activity = scanActivity;
        this.card = searchCard;
        this.callback = completionAction;
    }

    @Override
    public final void onClick(View view) {
        boolean bl;
        switch (this.kind) {
            case 0: {
                String string = AppUtils.getUserId(this.activity);
                // The earlier state is checked only for a card with a non-empty id. A card without
                // an id counts as not yet a favorite.
                boolean bl2 = !TextUtils.isEmpty(this.card.id) && CollectionStore.isFavorite(this.activity, string, this.card.id);
                bl = CollectionStore.addFavorite(this.activity, string, this.activity.buildCardRecord(this.card));
                // A true result shows the added message. A false result on a card that was already
                // a favorite shows the removed message. A false result on a new card shows the
                // binder limit dialog.
                if (bl2 || bl) {
                    this.activity.showToast(this.activity.getString(bl ? R.string.card_details_favorite_added : R.string.card_details_favorite_removed));
                } else {
                    AppUtils.showBinderLimitDialog(this.activity);
                }
                // The callback runs in every outcome, after the toast or dialog.
                this.callback.run();
                return;
            }
            default: {
                String string = AppUtils.getUserId(this.activity);
                boolean bl3 = !TextUtils.isEmpty(this.card.id) && CollectionStore.isBookmarked(this.activity, string, this.card.id);
                bl = CollectionStore.addBookmark(this.activity, string, this.activity.buildCardRecord(this.card));
                if (bl3 || bl) {
                    this.activity.showToast(this.activity.getString(bl ? R.string.card_details_bookmark_added : R.string.card_details_bookmark_removed));
                } else {
                    // A false result on a card that was not bookmarked shows the card limit dialog
                    // instead.
                    AppUtils.showCardLimitDialog(this.activity);
                }
                this.callback.run();
            }
        }
    }
}

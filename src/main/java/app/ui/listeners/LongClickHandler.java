/*
 * One long-click listener class serves several screens, picking its branch from the kind passed
 * in; target and payload are cast per branch, so each kind must come with matching objects. Every
 * branch returns true, which consumes the long press so no ordinary click follows it. The branches
 * copy an about-screen tag, open action dialogs for collection or owned cards, enter multi-select
 * mode on a collection set, or show a card's image from the scan screen or its search results.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.AboutActivity;
import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.ui.OwnedCardsActivity;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionCard;
import app.crashlytics.report.MultiCallback;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The arguments come in the order target, payload, kind.
     */
    public LongClickHandler(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = this.kind;
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                AboutActivity aboutActivity = (AboutActivity) obj2;
                MenuEntry menuEntry = (MenuEntry) obj;
                aboutActivity.getClass();
                // The tag is copied first, and the toast then confirms the copy.
                aboutActivity.copyToClipboard(menuEntry.tag);
                Toast.makeText(aboutActivity, R.string.about_tag_copied, Toast.LENGTH_SHORT).show();
                return true;
            case 1:
                CollectionAdapter cardListAdapter = (CollectionAdapter) obj2;
                CollectionCard collectionCard = (CollectionCard) obj;
                CardListActivity cardListActivity = cardListAdapter.longClickListener.sortListener;
                // The order of these labels is the index passed to DialogActionListener3. The
                // second label's resource id comes from secondActionResId().
                String[] strArr = {cardListActivity.getString(R.string.card_list_action_delete), cardListActivity.getString(cardListActivity.secondActionResId())};
                AlertDialog.Builder builder = new AlertDialog.Builder(cardListActivity);
                // The dialog title is the card name, or the card id when the name is empty.
                String strFirstNonEmpty = AppUtils.firstNonEmpty(collectionCard.name, collectionCard.cardId);
                builder.setTitle(strFirstNonEmpty);
                DialogActionListener3 dialogActionListener3 = new DialogActionListener3(cardListActivity, collectionCard, 1);
                builder.setItems(strArr, dialogActionListener3);
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return true;
            case 2:
                CardListAdapter2 cardListAdapter2 = (CardListAdapter2) obj2;
                CollectionEntryDraft collectionEntryDraft = (CollectionEntryDraft) obj;
                CollectionSetActivity collectionSetActivity = ((CollectionSetMenuListener) cardListAdapter2.listener).activity;
                // The first long press turns selection on, clears any old selection and starts an
                // action mode only if none is active. Later long presses just toggle the pressed
                // entry.
                if (!collectionSetActivity.selectionEnabled) {
                    collectionSetActivity.selectionEnabled = true;
                    collectionSetActivity.selectedIds.clear();
                    if (collectionSetActivity.actionMode == null) {
                        collectionSetActivity.actionMode = collectionSetActivity.startSupportActionMode(new MultiCallback(collectionSetActivity, 7));
                    }
                }
                collectionSetActivity.toggleSelection(collectionEntryDraft);
                return true;
            case 3:
                CardListAdapter3 cardListAdapter3 = (CardListAdapter3) obj2;
                CollectionCard collectionCard2 = (CollectionCard) obj;
                OwnedCardsActivity ownedCardsActivity = (OwnedCardsActivity) cardListAdapter3.host;
                // A negative owned count is treated as 0, so the remove-one action is offered only
                // for positive counts.
                int iMax = Math.max(0, collectionCard2.ownedCount);
                // Labels and actions are built as parallel lists, and the tapped index runs the
                // action at the same index. With a count of 0 the list is delete, favourite and
                // watch, running actions 2, 0 and 1; with a count of 3, remove-one (action 3) is
                // inserted second and shifts the later indexes by one.
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                arrayList.add(ownedCardsActivity.getString(R.string.card_list_action_delete));
                arrayList2.add(new OwnedCardAction(ownedCardsActivity, collectionCard2, 2));
                if (iMax > 0) {
                    arrayList.add(ownedCardsActivity.getString(R.string.owned_cards_action_remove_one));
                    arrayList2.add(new OwnedCardAction(ownedCardsActivity, collectionCard2, 3));
                }
                // The favourite and watch labels offer the opposite of the card's current flag.
                arrayList.add(ownedCardsActivity.getString(collectionCard2.favorite ? R.string.owned_cards_dialog_toggle_fav_off : R.string.owned_cards_dialog_toggle_fav));
                arrayList2.add(new OwnedCardAction(ownedCardsActivity, collectionCard2, 0));
                arrayList.add(ownedCardsActivity.getString(collectionCard2.bookmarked ? R.string.owned_cards_dialog_toggle_watch_off : R.string.owned_cards_dialog_toggle_watch));
                arrayList2.add(new OwnedCardAction(ownedCardsActivity, collectionCard2, 1));
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(ownedCardsActivity);
                String str = collectionCard2.name;
                if (TextUtils.isEmpty(str)) {
                    str = collectionCard2.cardId;
                }
                dialogBuilder.setTitle(str);
                dialogBuilder.setItems((CharSequence[]) arrayList.toArray(new String[0]), new GenericDialogClickListener(arrayList2, 2));
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.show();
                return true;
            case 4:
                ScanActivity scanActivity = (ScanActivity) obj2;
                SearchCard searchCard = (SearchCard) obj;
                // Only the card image is shown here; the default branch does the same through the
                // search adapter's activity.
                scanActivity.showCardImage(searchCard);
                return true;
            default:
                SearchResultAdapter searchResultAdapter = (SearchResultAdapter) obj2;
                SearchCard searchCard2 = (SearchCard) obj;
                searchResultAdapter.activity.showCardImage(searchCard2);
                return true;
        }
    }
}

/*
 * One click listener class serves several screens, and the int kind set in the constructor chooses
 * the switch branch in onClick. The three Object fields have no fixed meaning: each branch casts
 * host, extra and data to the types it expects, so a caller must pair a kind with matching objects
 * or the cast fails with ClassCastException. The branches either open another activity or mail
 * chooser, re-render a price screen for a chosen variant, hand set-page work to the collection
 * thread, move from a search dialog to a card dialog, or, in the default branch, hide a loading
 * view and refresh the set list.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.ui.CardPricesActivity;
import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.ui.OwnedCardsActivity;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.ui.SupportActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.SetCache;
import at.solmerel.pricedex.util.SetPageResult;
import callbacks.ResultCallback;
import tasks.PendingTask;
import com.google.android.material.bottomsheet.BottomSheetDialog;


public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object host;
    public final Object extra;
    public final Object data;

    /**
     * The constructor arguments are host, extra, data and kind, in that order; the field names
     * follow that order, not obj, obj2, obj3.
     */
    public ClickHandler(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.host = obj;
        this.extra = obj2;
        this.data = obj3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.data;
        Object obj2 = this.extra;
        Object obj3 = this.host;
        switch (i) {
            case 0:
                CardDetailsActivity cardDetailsActivity = (CardDetailsActivity) obj3;
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) obj2;
                CardDetail cardDetail = (CardDetail) obj;
                // The bottom sheet is dismissed first, so it is gone whatever happens with the
                // mail intent afterwards.
                bottomSheetDialog.dismiss();
                String string = cardDetailsActivity.getString(R.string.card_details_suggest_recipient);
                String strFirstNonBlank = CardDetailsActivity.firstNonBlank(cardDetail.name, cardDetailsActivity.getString(R.string.card_details_unknown));
                String strFirstNonBlank2 = "";
                // The subject's set label falls back from set name, to set id, to the unknown
                // label; the loop keeps the first of the three that is not blank.
                String[] strArr = {cardDetailsActivity.setNameOf(cardDetail), CardDetailsActivity.setIdOf(cardDetail), cardDetailsActivity.getString(R.string.card_details_unknown)};
                // First non-blank candidate, or "" when all are blank
                int i3 = 0;
                while (i3 < 3) {
                    String str = strArr[i3];
                    if (!AppUtils.isBlank(str)) {
                        strFirstNonBlank2 = str;
                        break;
                    }
                    i3++;
                }
                // The subject combines the card name, or the unknown label, with the set label
                // chosen above.
                String string2 = cardDetailsActivity.getString(R.string.card_details_suggest_subject, strFirstNonBlank, strFirstNonBlank2);
                String strFirstNonBlank3 = CardDetailsActivity.firstNonBlank(CardDetailsActivity.setIdOf(cardDetail), cardDetailsActivity.getString(R.string.card_details_unknown));
                String strFirstNonBlank4 = CardDetailsActivity.firstNonBlank(cardDetailsActivity.setNameOf(cardDetail), cardDetailsActivity.getString(R.string.card_details_unknown));
                String strFirstNonBlank5 = CardDetailsActivity.firstNonBlank(cardDetailsActivity.scanName, cardDetailsActivity.getString(R.string.card_details_na));
                String strFirstNonBlank6 = CardDetailsActivity.firstNonBlank(cardDetailsActivity.scanCollector, cardDetailsActivity.getString(R.string.card_details_na));
                String str2 = cardDetailsActivity.lang;
                // The card id in the body prefers the detail's own id, then the activity's cardId,
                // then the unknown label.
                String[] strArr2 = {cardDetail.id, cardDetailsActivity.cardId, cardDetailsActivity.getString(R.string.card_details_unknown)};
                String strFirstNonBlank7 = "";
                int i4 = 0;
                while (i4 < 3) {
                    String str3 = strArr2[i4];
                    if (!AppUtils.isBlank(str3)) {
                        strFirstNonBlank7 = str3;
                        break;
                    }
                    i4++;
                }
                // The body gets the app version text, the language, the chosen card id, name,
                // local id, set name and set id, plus the scanned name and collector values.
                // Missing scan values become the n/a label and missing card values the unknown
                // label.
                String string3 = cardDetailsActivity.getString(R.string.card_details_suggest_body, "1.1.0", str2, strFirstNonBlank7, CardDetailsActivity.firstNonBlank(cardDetail.name, cardDetailsActivity.getString(R.string.card_details_unknown)), CardDetailsActivity.firstNonBlank(cardDetail.localId, cardDetailsActivity.getString(R.string.card_details_unknown)), strFirstNonBlank4, strFirstNonBlank3, strFirstNonBlank5, strFirstNonBlank6);
                // Each part is passed through Uri.encode, so spaces, ampersands or question marks
                // in the subject or body cannot break the mailto query. The same values are also
                // put into the standard extras for mail apps that read those instead.
                Uri uri = Uri.parse("mailto:" + Uri.encode(string) + "?subject=" + Uri.encode(string2) + "&body=" + Uri.encode(string3));
                Intent intent = new Intent("android.intent.action.SENDTO", uri);
                intent.putExtra("android.intent.extra.EMAIL", new String[]{string});
                intent.putExtra("android.intent.extra.SUBJECT", string2);
                intent.putExtra("android.intent.extra.TEXT", string3);
                // If starting the chooser throws anything at all, the user is sent to
                // SupportActivity instead.
                try {
                    cardDetailsActivity.startActivity(Intent.createChooser(intent, cardDetailsActivity.getString(R.string.card_details_suggest_chooser)));
                    return;
                } catch (Throwable unused) {
                    cardDetailsActivity.startActivity(new Intent(cardDetailsActivity, SupportActivity.class));
                    return;
                }
            case 1:
                CardPricesActivity cardPricesActivity = (CardPricesActivity) obj3;
                String[] strArr3 = (String[]) obj2;
                CardDetail cardDetail2 = (CardDetail) obj;
                cardPricesActivity.getClass();
                // Only the first array element is read as the chosen variant; it is stored before
                // the four rebinds so each of them sees the new filter.
                cardPricesActivity.variantFilter = strArr3[0];
                cardPricesActivity.bindCardmarketSection(cardDetail2);
                cardPricesActivity.showTcgplayerPrices(cardDetail2);
                cardPricesActivity.loadPriceChart(cardDetail2);
                cardPricesActivity.buildVariantChips(cardDetail2);
                return;
            case 2:
                CollectionSetActivity collectionSetActivity = (CollectionSetActivity) obj3;
                String str4 = (String) obj2;
                SetPageResult setPageResult = (SetPageResult) obj;
                Context applicationContext = collectionSetActivity.getApplicationContext();
                // The set-page work runs as a PendingTask of kind 8 on the collection thread, with
                // the application context and the page result, not on the click thread.
                AppExecutors.runOnCollectionThread(new PendingTask(collectionSetActivity, applicationContext, str4, setPageResult, 8));
                return;
            case 3:
                CardListAdapter3 cardListAdapter3 = (CardListAdapter3) obj3;
                String str5 = (String) obj2;
                CollectionCard collectionCard = (CollectionCard) obj;
                cardListAdapter3.getClass();
                // For this kind the adapter's host must be an OwnedCardsActivity, or the cast
                // fails.
                OwnedCardsActivity ownedCardsActivity = (OwnedCardsActivity) cardListAdapter3.host;
                Intent intent2 = new Intent(ownedCardsActivity, CardDetailsActivity.class);
                // The details screen is opened with the language and the card id as the EXTRA_LANG
                // and EXTRA_CARD_ID extras; kind 4 does the same from the recent-cards adapter's
                // context.
                intent2.putExtra("EXTRA_LANG", str5);
                intent2.putExtra("EXTRA_CARD_ID", collectionCard.cardId);
                ownedCardsActivity.startActivity(intent2);
                return;
            case 4:
                RecentCardsAdapter recentCardsAdapter = (RecentCardsAdapter) obj3;
                String str6 = (String) obj2;
                CollectionCard collectionCard2 = (CollectionCard) obj;
                recentCardsAdapter.getClass();
                Context context = recentCardsAdapter.activity;
                Intent intent3 = new Intent(context, CardDetailsActivity.class);
                intent3.putExtra("EXTRA_LANG", str6);
                intent3.putExtra("EXTRA_CARD_ID", collectionCard2.cardId);
                context.startActivity(intent3);
                return;
            case 5:
                SearchResultAdapter searchResultAdapter = (SearchResultAdapter) obj3;
                Dialog dialog = (Dialog) obj2;
                SearchCard searchCard = (SearchCard) obj;
                ScanActivity scanActivity = searchResultAdapter.activity;
                // pendingExit is set on the scan activity before the search dialog is dismissed
                // and the detail dialog is shown.
                scanActivity.pendingExit = true;
                dialog.dismiss();
                scanActivity.showCardDetailDialog(searchCard);
                return;
            default:
                SetListFragment setListFragment = (SetListFragment) obj3;
                DexListAdapter dexListAdapter = (DexListAdapter) obj2;
                View view2 = (View) obj;
                // The loading view may be null when the layout lacks it; it is hidden before the
                // refresh starts, and the ResultCallback gets the same view and adapter.
                if (view2 != null) {
                    view2.setVisibility(8);
                }
                SetCache.refreshSets(setListFragment.requireContext(), setListFragment.language, false, new ResultCallback(14, setListFragment, view2, dexListAdapter, false));
                return;
        }
    }
}

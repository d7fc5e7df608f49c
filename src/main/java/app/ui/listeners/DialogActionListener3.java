/*
 * One dialog click handler shared by several activities. action chooses the branch, and target and
 * payload are cast to the types that branch expects, so the constructor arguments must match the
 * action. The branches rename a binder, add a card or take another action on it, start a print
 * search from typed text, and launch a purchase. Others route a scan result to print picking, card
 * browsing or a feedback email. The clicked index i is read only by the branches whose dialog
 * offers a list.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.ui.PickPrintActivity;
import at.solmerel.pricedex.ui.PremiumActivity;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.PokedexNames;

import com.google.android.material.textfield.TextInputEditText;


public final class DialogActionListener3 implements DialogInterface.OnClickListener {

    /**
     * Values 0 to 6 choose a branch. Any other value treats payload as a list of feedback options.
     */
    public final int action;
    public final androidx.appcompat.app.AppCompatActivity target;
    public final Object payload;


    public DialogActionListener3(androidx.appcompat.app.AppCompatActivity params, Object paramsParams, int action) {
        this.action = action;
        this.target = params;
        this.payload = paramsParams;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (action) {
            case 0:
                BinderActivity binderActivity = (BinderActivity) target;
                TextInputEditText editText = (TextInputEditText) payload;
                // Null text becomes empty. Input that is blank after trimming leaves the binder
                // name unchanged.
                String trim = editText.getText() != null ? editText.getText().toString().trim() : "";
                if (!trim.isEmpty()) {
                    binderActivity.binder.name = trim;
                    // After a rename, the binder is snapshotted and exported, and then the views
                    // are redrawn.
                    binderActivity.snapshotAndExport();
                    binderActivity.refreshViews();
                    return;
                }
                return;
            case 1:
                CardListActivity cardListActivity = (CardListActivity) target;
                CollectionCard collectionCard = (CollectionCard) payload;
                // Item 0 adds one owned copy and shows addOwned's result in a toast. Any other
                // item goes to onSecondAction. Both paths refresh the list.
                if (i == 0) {
                    Toast.makeText(cardListActivity, cardListActivity.getString(2131886453, CollectionStore.addOwned(cardListActivity, cardListActivity.userId, collectionCard, 1, null, null, null)), Toast.LENGTH_SHORT).show();
                    cardListActivity.refreshList();
                    return;
                }
                cardListActivity.onSecondAction(cardListActivity.userId, collectionCard);
                cardListActivity.refreshList();
                return;
            case 2:
                PickPrintActivity pickPrintActivity = (PickPrintActivity) target;
                EditText editText2 = (EditText) payload;
                // Null text and blank input both become null through trimToNull, and that value
                // feeds the number parsing before the blank check.
                String trimToNull = AppUtils.trimToNull(editText2.getText() != null ? editText2.getText().toString() : null);
                String extractNumberFromText = PickPrintActivity.extractNumberFromText(trimToNull);
                // number and localNumber are overwritten before the blank check, so they change
                // even when no search starts.
                pickPrintActivity.number = extractNumberFromText;
                pickPrintActivity.localNumber = PickPrintActivity.normalizeLocalId(extractNumberFromText);
                if (!AppUtils.isBlank(trimToNull)) {
                    pickPrintActivity.startSearch(trimToNull);
                    return;
                } else {
                    // Blank input shows a status message in place of a search.
                    pickPrintActivity.showStatus(pickPrintActivity.getString(2131886805), true);
                    return;
                }
            case 3:
                PremiumActivity premiumActivity = (PremiumActivity) target;
                // payload must be the ProductDetails of the product that was chosen.
                premiumActivity.billing.launchPurchaseFlow(premiumActivity, (com.android.billingclient.api.ProductDetails) payload);
                return;
            case 4:
                ScanActivity scanActivity = (ScanActivity) target;
                TextInputEditText editText3 = (TextInputEditText) payload;
                String trim2 = editText3.getText() != null ? editText3.getText().toString().trim() : "";
                // Empty input shows a toast and stays on the scan screen.
                if (!TextUtils.isEmpty(trim2)) {
                    Intent intent = new Intent(scanActivity, PickPrintActivity.class);
                    intent.putExtra("EXTRA_LANG", scanActivity.searchLanguage);
                    intent.putExtra("EXTRA_QUERY", trim2);
                    scanActivity.startActivity(intent);
                    return;
                }
                scanActivity.showToast(scanActivity.getString(2131887000));
                return;
            case 5:
                ScanActivity scanActivity2 = (ScanActivity) target;
                String str3 = (String) payload;
                Intent intent2 = new Intent(scanActivity2, PickPrintActivity.class);
                intent2.putExtra("EXTRA_LANG", scanActivity2.searchLanguage);
                intent2.putExtra("EXTRA_QUERY", str3);
                // The same string is passed both as the query and as the card number.
                intent2.putExtra("EXTRA_NUMBER", str3);
                scanActivity2.startActivity(intent2);
                return;
            case 6:
                ScanActivity scanActivity3 = (ScanActivity) target;
                SearchCard searchCard = (SearchCard) payload;
                // Item 0 browses cards for the recognised name, item 1 opens print picking, and
                // any other item sends feedback about this card.
                if (i == 0) {
                    String cleanCardName = PokedexNames.cleanCardName(searchCard.name);
                    int findDexNumber = PokedexNames.findDexNumber(cleanCardName);
                    // Browsing needs both a positive dex number and a non-empty cleaned name.
                    // Otherwise only a toast is shown.
                    if (findDexNumber <= 0 || TextUtils.isEmpty(cleanCardName)) {
                        scanActivity3.showToast(scanActivity3.getString(2131887010));
                        return;
                    }
                    Intent intent3 = new Intent(scanActivity3, BrowseCardsActivity.class);
                    intent3.putExtra("EXTRA_LANG", scanActivity3.searchLanguage);
                    intent3.putExtra("EXTRA_MODE", "pokemon_exact");
                    intent3.putExtra("EXTRA_QUERY", cleanCardName);
                    intent3.putExtra("EXTRA_DEX_ID", findDexNumber);
                    intent3.putExtra("EXTRA_TITLE", cleanCardName);
                    scanActivity3.startActivity(intent3);
                    return;
                } else if (i == 1) {
                    // Falls back to the name the scanner detected when the search result has no
                    // name. If both are empty, nothing happens.
                    String str4 = !TextUtils.isEmpty(searchCard.name) ? searchCard.name : scanActivity3.detectedName;
                    if (!TextUtils.isEmpty(str4)) {
                        Intent intent4 = new Intent(scanActivity3, PickPrintActivity.class);
                        intent4.putExtra("EXTRA_LANG", scanActivity3.searchLanguage);
                        intent4.putExtra("EXTRA_QUERY", str4);
                        // The number and the set id are added only when present, so the picker
                        // gets just the details this result carries.
                        if (!TextUtils.isEmpty(searchCard.localId)) {
                            intent4.putExtra("EXTRA_NUMBER", searchCard.localId);
                        }
                        SetBrief setBrief = searchCard.set;
                        if (setBrief != null && !TextUtils.isEmpty(setBrief.id)) {
                            intent4.putExtra("EXTRA_SET_ID", searchCard.set.id);
                        }
                        scanActivity3.startActivity(intent4);
                        return;
                    }
                    return;
                } else {
                    scanActivity3.sendFeedbackEmail(searchCard, scanActivity3.getString(2131887026));
                    return;
                }
            default:
                ScanActivity scanActivity4 = (ScanActivity) target;
                String[] strArr = (String[]) payload;
                // i indexes payload directly, so the array must hold the dialog's items in the
                // same order.
                scanActivity4.sendFeedbackEmail(null, strArr[i]);
                return;
        }
    }
}

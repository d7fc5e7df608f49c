/*
 * Handles the positive button of two dialogs, and the constructor that was used sets the mode.
 * Mode 0 reads a quantity and three spinners, adds that many copies of the card to the collection,
 * shows a toast formatted with the value addOwned returns, and rebinds the card's status chips.
 * Mode 1 turns spinner positions into a CardSearchPrefs, saves its fields to shared preferences,
 * and has the dispatcher's target activity open a URL built from that same prefs object.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.ui.CardPricesActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardmarketUrls;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;

import app.dispatch.Dispatcher;
import searchprefs.CardSearchPrefs;

public final class DialogActionListener2 implements DialogInterface.OnClickListener {
    /**
     * Set only by a constructor, to 0 or 1; onClick treats any value other than 0 as the
     * preferences mode.
     */
    public final int mode;
    public final Spinner languageSpinner;
    public final Spinner conditionSpinner;
    public final Spinner editionSpinner;
    /**
     * These three fields hold different types per mode. In mode 0 they are the
     * CardDetailsActivity, the quantity EditText and the CardDetail. In mode 1 they are a fourth
     * Spinner, a Context and the Dispatcher, which onClick casts back.
     */
    public final KeyEvent.Callback hostView;
    public final Object payload;
    public final Object detail;

    /**
     * hostView receives the spinner whose position becomes reverseHolo; a Spinner is a View and so
     * fits the KeyEvent.Callback field.
     */
    public DialogActionListener2(Spinner languageSpinner, Spinner conditionSpinner, Spinner editionSpinner, Spinner hostView, Context payload, Dispatcher dispatcher) {
        this.mode = 1;
        this.languageSpinner = languageSpinner;
        this.conditionSpinner = conditionSpinner;
        this.editionSpinner = editionSpinner;
        this.hostView = hostView;
        this.payload = payload;
        this.detail = dispatcher;
    }

    public DialogActionListener2(CardDetailsActivity activity, EditText quantity, CardDetail detail, Spinner languageSpinner, Spinner conditionSpinner, Spinner editionSpinner) {
        this.mode = 0;
        this.hostView = activity;
        this.payload = quantity;
        this.detail = detail;
        this.languageSpinner = languageSpinner;
        this.conditionSpinner = conditionSpinner;
        this.editionSpinner = editionSpinner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        Object detail = this.detail;
        Object payload = this.payload;
        KeyEvent.Callback hostView = this.hostView;
        Spinner editionSpinner = this.editionSpinner;
        Spinner conditionSpinner = this.conditionSpinner;
        Spinner languageSpinner = this.languageSpinner;
        switch (mode) {
            case 0:
                // Add the card to the collection with the chosen quantity and attributes
                CardDetailsActivity activity = (CardDetailsActivity) hostView;
                EditText quantityInput = (EditText) payload;
                CardDetail cardDetail = (CardDetail) detail;
                int quantity = CardDetailsActivity.readQuantity(quantityInput, 1);
                CollectionCard item = CollectionStore.fromCardDetail(cardDetail, activity.lang);
                String language = AppUtils.normalizeLanguage(languageSpinner.getSelectedItem());
                String condition = AppUtils.normalizeAbbreviation((String) conditionSpinner.getSelectedItem());
                String edition = AppUtils.normalizeCondition(editionSpinner.getSelectedItem());
                Object[] args = new Object[1];
                // The value returned by addOwned is the only format argument for the toast
                // text.
                args[0] = CollectionStore.addOwned(activity, activity.userId, item, quantity, language, condition, edition);
                Toast.makeText(activity, activity.getString(R.string.collection_copies_added, args), Toast.LENGTH_SHORT).show();
                // Called after addOwned, with the same CardDetail that was added.
                activity.bindStatusChips(cardDetail);
                return;
            default:
                // Save the Cardmarket filter preferences and reload with them
                Spinner spinner = (Spinner) hostView;
                Context context = (Context) payload;
                Dispatcher dispatcher = (Dispatcher) detail;
                CardSearchPrefs prefs = new CardSearchPrefs();
                // Positions index straight into the UiHelpers code arrays, so each spinner's
                // entries must follow its array's order. These two spinners must be non-null and
                // have a selection, since no check guards them.
                prefs.language = UiHelpers.LANGUAGE_CODES[languageSpinner.getSelectedItemPosition()];
                prefs.minCondition = UiHelpers.CONDITION_CODES[conditionSpinner.getSelectedItemPosition()];
                // The edition and reverse-holo spinners are optional: a null spinner or a position
                // outside 0 to 2 stores "any". For example, position 2 stores FOIL_CHOICES[2],
                // while no selection (-1) stores "any".
                int firstEdition = editionSpinner == null ? -1 : editionSpinner.getSelectedItemPosition();
                prefs.firstEdition = (firstEdition < 0 || firstEdition >= 3) ? "any" : UiHelpers.FOIL_CHOICES[firstEdition];
                int selectedItemPosition = spinner == null ? -1 : spinner.getSelectedItemPosition();
                prefs.reverseHolo = (selectedItemPosition < 0 || selectedItemPosition >= 3) ? "any" : UiHelpers.FOIL_CHOICES[selectedItemPosition];
                // All four values are written in one editor, and the cm_language_pref key is
                // removed in the same apply.
                context.getSharedPreferences("pricedex_prefs", 0).edit().putString("cm_card_lang", prefs.language).putString("cm_min_condition", prefs.minCondition).putString("cm_first_ed", prefs.firstEdition).putString("cm_reverse_holo", prefs.reverseHolo).remove("cm_language_pref").apply();
                // Kind 22 means the target is a CardDetailsActivity, which builds a price request
                // and then a URL from it. Any other kind is cast to CardPricesActivity, which
                // builds the URL directly. Both receive the new prefs object instead of rereading
                // the stored values.
                switch (dispatcher.getKind()) {
                    case 22:
                        CardDetailsActivity detailsActivity = (CardDetailsActivity) dispatcher.getTarget();
                        detailsActivity.openUrl(CardmarketUrls.buildCardmarketUrl(detailsActivity.buildPriceRequest((CardDetail) dispatcher.getPayload(), prefs)));
                        return;
                    default:
                        CardPricesActivity pricesActivity = (CardPricesActivity) dispatcher.getTarget();
                        pricesActivity.openUrl(pricesActivity.buildCardmarketUrl((CardDetail) dispatcher.getPayload(), prefs));
                        return;
                }
        }
    }
}

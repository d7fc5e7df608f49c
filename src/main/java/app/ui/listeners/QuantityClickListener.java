/*
 * Handles the buttons for one owned copy in the card-details collection dialog. The three
 * constructors differ only in parameter order, and each one fixes the action: (dialog, card, copy)
 * edits, (copy, card, dialog) removes one, and (card, copy, dialog) adds one. Remove and add
 * change the stored quantity, dismiss the dialog held in slot 0 of dialogSlots, rebind the status
 * chips and reopen the collection dialog with fresh counts. Edit instead builds a form for
 * quantity, condition, language and version, preset from the copy, and hands its views to
 * DialogActionListener on confirm.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardCopy;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Click listener for an owned copy on the card details screen.
 *
 * <p>Action 0 removes one copy, action 1 adds one copy, any other action opens
 * the dialog for editing quantity, condition, language and version.</p>
 */
public final class QuantityClickListener implements View.OnClickListener {
    /**
     * 0 removes one copy, 1 adds one, and 2 opens the edit form; the value is set only by the
     * constructor chosen.
     */
    public final int action;
    public final CardDetailsActivity activity;
    public final CardDetail card;
    public final CardCopy ownedCopy;
    /**
     * Only slot 0 is read, at click time; a null there means there is no dialog to dismiss.
     */
    public final AlertDialog[] dialogSlots;

    public QuantityClickListener(CardDetailsActivity activity, AlertDialog[] dialogSlots, CardDetail card, CardCopy ownedCopy) {
        this.action = 2;
        this.activity = activity;
        this.dialogSlots = dialogSlots;
        this.card = card;
        this.ownedCopy = ownedCopy;
    }

    public QuantityClickListener(CardDetailsActivity activity, CardCopy ownedCopy, CardDetail card, AlertDialog[] dialogSlots) {
        this.action = 0;
        this.activity = activity;
        this.ownedCopy = ownedCopy;
        this.card = card;
        this.dialogSlots = dialogSlots;
    }

    public QuantityClickListener(CardDetailsActivity activity, CardDetail card, CardCopy ownedCopy, AlertDialog[] dialogSlots) {
        this.action = 1;
        this.activity = activity;
        this.card = card;
        this.ownedCopy = ownedCopy;
        this.dialogSlots = dialogSlots;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CardDetailsActivity.hapticTick(view);
                // A stored quantity below 1 is treated as 1, so removing such a copy takes the
                // direct path below rather than updateOwnedCopy.
                int currentQty = Math.max(1, this.ownedCopy.quantity);
                if (currentQty <= 1) {
                    // activity.userId is the key under which the collection is loaded and saved.
                    String langCode = this.activity.userId;
                    String cardId = this.card.id;
                    String copyId = this.ownedCopy.id;
                    if (!CollectionStore.isBlank(cardId)) {
                        // amount is always 1.
                        int amount = Math.max(1, 1);
                        // The load, change and save of the collection run while holding the
                        // CollectionStore class lock, so they form one step for any other code
                        // that locks the same class.
                        synchronized (CollectionStore.class) {
                            LinkedHashMap map = CollectionStore.loadCollection(this.activity, langCode);
                            CollectionCard entry = (CollectionCard) map.get(cardId);
                            if (entry != null) {
                                // The entry is normalized before its copies are read.
                                CollectionStore.normalize(entry);
                                boolean changed = false;
                                // For a copy with a blank id or the id legacy_unknown, no row in
                                // ownedCopies is searched; the change counts only if ownedCount is
                                // above 0.
                                if (!CollectionStore.isBlank(copyId) && !"legacy_unknown".equals(copyId)) {
                                    // Decrease the matching copy and drop it once nothing is left.
                                    Iterator<CardCopy> iterator = entry.ownedCopies.iterator();
                                    while (iterator.hasNext()) {
                                        CardCopy copy = iterator.next();
                                        if (copy == null || !TextUtils.equals(copyId, copy.id)) {
                                            continue;
                                        }
                                        // Example: a row at quantity 1 drops to 0 and is removed;
                                        // the floor at 0 keeps the result from going below 0.
                                        copy.quantity = Math.max(0, copy.quantity - amount);
                                        if (copy.quantity <= 0) {
                                            iterator.remove();
                                        }
                                        // Only the first row with a matching id is changed; with
                                        // no match, nothing is saved.
                                        changed = true;
                                        break;
                                    }
                                } else {
                                    changed = entry.ownedCount > 0;
                                }
                                if (changed) {
                                    // Example: ownedCount 1 becomes 0, and updatedAt is stamped
                                    // with the current time before the entry is stored back under
                                    // its card id.
                                    entry.ownedCount = Math.max(0, entry.ownedCount - amount);
                                    entry.updatedAt = System.currentTimeMillis();
                                    map.put(entry.cardId, entry);
                                    // pruneEntry runs on the card's key after the update and
                                    // before the map is saved.
                                    CollectionStore.pruneEntry(map, entry.cardId);
                                    CollectionStore.saveCollection(this.activity, langCode, map);
                                }
                            }
                        }
                    }
                } else {
                    // A copy above 1 keeps its language, condition and version, and only its
                    // quantity drops by one; for example, 3 becomes 2.
                    CollectionStore.updateOwnedCopy(this.activity, this.activity.userId, this.card.id, this.ownedCopy.id, currentQty - 1, this.ownedCopy.language, this.ownedCopy.condition, this.ownedCopy.version);
                }
                // Dismissing first means the reopened collection dialog replaces the old one
                // instead of sitting over it.
                AlertDialog dialogSlot = this.dialogSlots[0];
                if (dialogSlot != null) {
                    dialogSlot.dismiss();
                }
                this.activity.bindStatusChips(this.card);
                // The collection dialog is reopened only while copies remain, so removing the last
                // copy leaves it closed.
                if (!CollectionStore.ownedCopiesWithLegacy(this.activity, this.activity.userId, this.card.id).isEmpty()) {
                    this.activity.showCollectionDialog(this.card);
                }
                return;
            case 1:
                CardDetailsActivity.hapticTick(view);
                // A quantity below 1 is read as 1 before adding: 0 becomes 2 and 3 becomes 4.
                int updatedQty = Math.max(1, this.ownedCopy.quantity) + 1;
                CollectionStore.updateOwnedCopy(this.activity, this.activity.userId, this.card.id, this.ownedCopy.id, updatedQty, this.ownedCopy.language, this.ownedCopy.condition, this.ownedCopy.version);
                AlertDialog dialogSlot2 = this.dialogSlots[0];
                if (dialogSlot2 != null) {
                    dialogSlot2.dismiss();
                }
                this.activity.bindStatusChips(this.card);
                // Adding always reopens the collection dialog, with no check on remaining copies.
                this.activity.showCollectionDialog(this.card);
                return;
            default:
                // The edit form replaces the collection dialog, which is dismissed first.
                AlertDialog editDialog = this.dialogSlots[0];
                if (editDialog != null) {
                    editDialog.dismiss();
                }
                // Converts 20 density-independent pixels to pixels: at density 2.0 the padding is
                // 40 px and halfPadding is 20 px, used as top padding and label spacing.
                int padding = (int) (this.activity.getResources().getDisplayMetrics().density * 20.0F);
                LinearLayout layout = new LinearLayout(this.activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                int halfPadding = padding / 2;
                layout.setPadding(padding, halfPadding, padding, 0);
                TextView hintView = new TextView(this.activity);
                hintView.setText(this.activity.getString(2131886401));
                hintView.setAlpha(0.78F);
                layout.addView(hintView);
                TextView quantityLabel = new TextView(this.activity);
                quantityLabel.setText(this.activity.getString(2131886684));
                quantityLabel.setPadding(0, halfPadding, 0, 0);
                layout.addView(quantityLabel);
                // The input starts at the copy's quantity, raised to at least 1; this same value
                // goes to DialogActionListener.
                int quantity = Math.max(1, this.ownedCopy.quantity);
                EditText quantityInput = this.activity.quantityInput(quantity);
                layout.addView(quantityInput);
                TextView conditionLabel = new TextView(this.activity);
                conditionLabel.setText(this.activity.getString(2131886680));
                conditionLabel.setPadding(0, halfPadding, 0, 0);
                layout.addView(conditionLabel);
                Spinner conditionSpinner = new Spinner(this.activity);
                String[] conditions = this.activity.getResources().getStringArray(2130903047);
                conditionSpinner.setAdapter(new ArrayAdapter(this.activity, android.R.layout.simple_spinner_dropdown_item, conditions));
                String condition = this.ownedCopy.condition;
                // Preselects the first condition whose normalized abbreviation equals the copy's;
                // an empty condition or no match leaves index 0.
                int conditionIndex = 0;
                if (!TextUtils.isEmpty(condition)) {
                    String normalizedCondition = AppUtils.normalizeAbbreviation(condition);
                    for (int i = 0; i < conditions.length; i++) {
                        if (TextUtils.equals(AppUtils.normalizeAbbreviation(conditions[i]), normalizedCondition)) {
                            conditionIndex = i;
                            break;
                        }
                    }
                }
                conditionSpinner.setSelection(conditionIndex);
                layout.addView(conditionSpinner);
                TextView languageLabel = new TextView(this.activity);
                languageLabel.setText(this.activity.getString(2131887081));
                languageLabel.setPadding(0, halfPadding, 0, 0);
                layout.addView(languageLabel);
                Spinner languageSpinner = new Spinner(this.activity);
                String[] languages = this.activity.getResources().getStringArray(2130903048);
                languageSpinner.setAdapter(new ArrayAdapter(this.activity, android.R.layout.simple_spinner_dropdown_item, languages));
                String language = AppUtils.normalizeLanguage(this.ownedCopy.language);
                // Uses the same matching for language; a null normalized language or no match
                // keeps index 0.
                int languageIndex = 0;
                if (language != null) {
                    for (int i = 0; i < languages.length; i++) {
                        if (TextUtils.equals(AppUtils.normalizeLanguage(languages[i]), language)) {
                            languageIndex = i;
                            break;
                        }
                    }
                }
                languageSpinner.setSelection(languageIndex);
                layout.addView(languageSpinner);
                TextView versionLabel = new TextView(this.activity);
                versionLabel.setText(this.activity.getString(2131886688));
                versionLabel.setPadding(0, halfPadding, 0, 0);
                layout.addView(versionLabel);
                Spinner versionSpinner = new Spinner(this.activity);
                // The version choices come from the activity for this card and the copy's current
                // version; both sides of the match below use AppUtils.normalizeCondition.
                String[] versions = this.activity.versionOptions(this.card, this.ownedCopy.version);
                versionSpinner.setAdapter(new ArrayAdapter(this.activity, android.R.layout.simple_spinner_dropdown_item, versions));
                String version = AppUtils.normalizeCondition(this.ownedCopy.version);
                int versionIndex = 0;
                if (version != null) {
                    for (int i = 0; i < versions.length; i++) {
                        if (TextUtils.equals(AppUtils.normalizeCondition(versions[i]), version)) {
                            versionIndex = i;
                            break;
                        }
                    }
                }
                versionSpinner.setSelection(versionIndex);
                layout.addView(versionSpinner);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.activity);
                String title = this.activity.getString(2131886402);
                builder.setTitle(title);
                builder.setView(layout);
                // Cancel has no listener, so closing the form here changes nothing in the store.
                builder.setNegativeButton(android.R.string.cancel, null);
                // Confirm passes the quantity input, the three spinners, the starting quantity,
                // the card and the copy to DialogActionListener.
                builder.setPositiveButton(this.activity.getString(2131886214), new DialogActionListener(this.activity, quantityInput, quantity, versionSpinner, languageSpinner, conditionSpinner, this.card, this.ownedCopy));
                builder.show();
                return;
        }
    }
}

/*
 * Opens one of the owned-cards screen's choice dialogs, picked by action code: 0 filters by set, 1
 * chooses the sort order, and any other code filters by language. Each dialog is preselected from
 * the activity's current setting. The set and language dialogs report back through an
 * OwnedFilterListener (code 0 or 1) that holds the same option list the dialog shows, so a chosen
 * index maps back to its key. The sort dialog reports through ActionDispatcher code 15.
 */
package app.ui.listeners;

import android.text.TextUtils;

import app.handlers2.ActionDispatcher;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.OwnedCardsActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionCard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

public final class OwnedCardsMenuTask implements Runnable {
    public final int action;
    public final OwnedCardsActivity activity;

    public OwnedCardsMenuTask(OwnedCardsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                OwnedCardsActivity activity = this.activity;
                // The set list starts with an "all" entry. indexOfKey finds the current setFilter
                // in that list for the preselection.
                ArrayList sets = activity.setNames.withAllOption(activity.getString(R.string.all_filter));
                UiHelpers.showOptionDialog(activity, activity.getString(R.string.search_hint_sets), AppUtils.toCharSequences(sets), AppUtils.indexOfKey(activity.setFilter, sets), new OwnedFilterListener(activity, sets, 0));
                return;
            }
            case 1: {
                OwnedCardsActivity activity = this.activity;
                ChipHelper.showOptionsDialog(activity, ChipHelper.ALL_ITEMS, activity.sortOrder, new ActionDispatcher(activity, 15));
                return;
            }
            default: {
                OwnedCardsActivity activity = this.activity;
                // Offer only the languages that occur among the owned cards
                LinkedHashSet languageSet = new LinkedHashSet();
                ArrayList cards = activity.allCards;
                Iterator it = cards.iterator();
                while (it.hasNext()) {
                    CollectionCard card = (CollectionCard) it.next();
                    // Null cards and languages that normalize to empty are skipped, so they never
                    // become options.
                    String lang = card == null ? "" : AppUtils.normalizeLanguageLower(card.lang);
                    if (!lang.isEmpty()) {
                        languageSet.add(lang);
                    }
                }
                ArrayList languageOptions = new ArrayList();
                ArrayList labelOptions = new ArrayList();
                // "__all__" is option 0, so the indexes of languageOptions and labelOptions stay
                // aligned.
                languageOptions.add("__all__");
                labelOptions.add(activity.getString(R.string.owned_cards_filter_language_all));
                Iterator langIterator = languageSet.iterator();
                while (langIterator.hasNext()) {
                    String langCode = (String) langIterator.next();
                    languageOptions.add(langCode);
                    String display = activity.languageLabel(langCode);
                    // When no label exists, the upper-cased code is shown; for example, "ja"
                    // becomes "JA".
                    if (TextUtils.isEmpty(display)) {
                        display = langCode.toUpperCase(Locale.ROOT);
                    }
                    labelOptions.add(display);
                }
                String currentLang = "__all__".equals(activity.languageFilter) ? "__all__" : AppUtils.normalizeLanguageLower(activity.languageFilter);
                // A language not found in the options (indexOf returns -1) falls back to 0, the
                // "all" entry.
                int selectedIndex = Math.max(0, languageOptions.indexOf(currentLang));
                UiHelpers.showOptionDialog(activity, activity.getString(R.string.owned_cards_filter_language_title),
                        (CharSequence[]) labelOptions.toArray(new String[0]), selectedIndex,
                        new OwnedFilterListener(activity, languageOptions, 1));
                return;
            }
        }
    }
}

/*
 * Routes view clicks across the app's screens through one listener class: each instance holds a
 * target, a payload and a mode number fixed at construction, and onClick casts target and payload
 * to the types that mode expects before acting. Most modes start a screen with Intent extras built
 * from the payload, such as a card id and a language. Others write a preference, toggle a view,
 * hand a result back to a caller or dismiss a sheet. Instances share no state, and a target or
 * payload of the wrong type for its mode fails with ClassCastException only when the view is
 * clicked.
 */
package snackbar;

import app.dispatch.Dispatcher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.ui.AboutActivity;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.BinderListActivity;
import at.solmerel.pricedex.ui.BinderPickerActivity;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.ui.CardPricesActivity;
import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.ui.CollectionTimelineActivity;
import at.solmerel.pricedex.ui.CollectionWorthActivity;
import at.solmerel.pricedex.ui.FaqActivity;
import at.solmerel.pricedex.ui.OnboardingActivity;
import at.solmerel.pricedex.ui.PickPrintActivity;
import at.solmerel.pricedex.ui.PokedexActivity;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.ui.VariantsDexActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardBinder;
import at.solmerel.pricedex.util.CardRecord;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.DexRegion;
import at.solmerel.pricedex.util.LocalizedCard;
import at.solmerel.pricedex.util.PokedexTarget;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.VariantCountStore;

import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.Iterator;

import com.google.android.material.textfield.TextInputEditText;

import app.handlers2.ActionDispatcher;
import app.ui.listeners.CardListActivity;
import app.ui.listeners.CardListAdapter;
import app.ui.listeners.CardListAdapter2;
import app.ui.listeners.CardListAdapter3;
import app.ui.listeners.CardViewHolder3;
import app.ui.listeners.CardViewHolder4;
import app.ui.listeners.CardViewHolder5;
import app.ui.listeners.CollectionAdapter;
import app.ui.listeners.CollectionEntryDraft;
import app.ui.listeners.CollectionSetMenuListener;
import app.ui.listeners.DexListAdapter;
import app.ui.listeners.DialogActionListener3;
import app.ui.listeners.FaqItem;
import app.ui.listeners.FaqQuery;
import app.ui.listeners.MenuEntry;
import app.ui.listeners.PokedexItem;
import app.ui.listeners.PokedexRunnable;
import app.ui.listeners.SearchFragment;
import app.ui.listeners.SearchResultsAdapter;
import app.ui.listeners.SetEntry;
import app.ui.listeners.SetInfo;
import app.ui.listeners.SetListFragment;
import app.ui.listeners.SetListViewHolder;
import app.ui.listeners.SetListener;
import app.ui.listeners.SetViewHolder2;
import app.ui.listeners.SettingsFragment;
import app.ui.listeners.SlotListAdapter;
import app.ui.listeners.ToggleAction;
import app.ui.listeners.UiHelpers;
import app.ui.listeners.VariantEvent;
import callbacks.Callback;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Click listener that runs one of several screen actions, chosen by {@link #mode}.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * The object the chosen mode acts on, such as an activity, adapter, view holder or view; it is
     * not checked against the mode until a click.
     */
    public final Object target;
    /**
     * Per-click data for the mode, such as the card, set or listener to use; mode 5 is the only
     * one that checks the payload itself for null.
     */
    public final Object payload;
    /**
     * Selects the switch branch: 0 to 27 each have their own case, and any other value takes the
     * default branch, which expects a CardViewHolder3 target.
     */
    public final int mode;

    /**
     * Stores the three values as given, with no check that they fit together.
     */
    public ActionClickListener(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Mode 0 is built by MessageSnackbar.setAction: the bar itself is the target and
                // the caller's action listener is the payload.
                MessageSnackbar messageSnackbar = (MessageSnackbar) this.target;
                View.OnClickListener action = (View.OnClickListener) this.payload;
                // The caller's listener runs before the bar is dismissed; if it throws,
                // dismiss is never reached.
                action.onClick(view);
                messageSnackbar.dismiss();
                return;
            case 1:
                AboutActivity activity = (AboutActivity) this.target;
                MenuEntry entry = (MenuEntry) this.payload;
                // Only an entry with an action whose label matches that string resource runs its
                // action. Every other entry copies its value and shows a toast, including one that
                // has an action but a different label.
                if (entry.action != null && entry.label.equals(activity.getString(2131886688))) {
                    entry.action.onClick(view);
                    return;
                } else {
                    activity.copyToClipboard(entry.value);
                    Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                    return;
                }
            case 2:
                BinderListActivity binderListActivity = (BinderListActivity) this.target;
                CardBinder cardBinder = (CardBinder) this.payload;
                // Opens the binder screen, naming the binder only by its id extra.
                binderListActivity.startActivity(new Intent(binderListActivity, BinderActivity.class).putExtra("binderId", cardBinder.id));
                return;
            case 3:
                SlotListAdapter slotListAdapter = (SlotListAdapter) this.target;
                CardRecord cardRecord = (CardRecord) this.payload;
                // The picker is the adapter's host; the chosen card goes back to the screen that
                // started it rather than opening a new one.
                BinderPickerActivity activity2 = (BinderPickerActivity) slotListAdapter.host;
                Intent intent = new Intent();
                intent.putExtra("cardId", cardRecord.cardId);
                intent.putExtra("name", cardRecord.name);
                intent.putExtra("setId", cardRecord.setId);
                intent.putExtra("setName", cardRecord.setName);
                intent.putExtra("localId", cardRecord.localId);
                intent.putExtra("image", cardRecord.image);
                intent.putExtra("lang", cardRecord.lang);
                // -1 is Activity.RESULT_OK; the result reaches the caller once finish() closes the
                // picker, so both calls are needed.
                activity2.setResult(-1, intent);
                activity2.finish();
                return;
            case 4:
                CardListAdapter3 cardListAdapter3 = (CardListAdapter3) this.target;
                SearchCard searchCard = (SearchCard) this.payload;
                BrowseCardsActivity activity3 = (BrowseCardsActivity) cardListAdapter3.host;
                Intent intent2 = new Intent(activity3, CardDetailsActivity.class);
                // The language comes from the browse screen, not from the card.
                intent2.putExtra("EXTRA_LANG", activity3.language);
                intent2.putExtra("EXTRA_CARD_ID", searchCard.id);
                activity3.startActivity(intent2);
                return;
            case 5:
                CardDetailsActivity cardDetailsActivity = (CardDetailsActivity) this.target;
                SetBrief setBrief = (SetBrief) this.payload;
                // A missing set or a blank set id makes the click do nothing.
                if (setBrief == null || AppUtils.isBlank(setBrief.id)) {
                    return;
                } else {
                    Intent intent3 = new Intent(cardDetailsActivity, CollectionSetActivity.class);
                    intent3.putExtra("EXTRA_SET_ID", setBrief.id);
                    // The name extra is left out when blank, so the set screen gets no name extra
                    // at all rather than an empty one.
                    if (!AppUtils.isBlank(setBrief.name)) {
                        intent3.putExtra("EXTRA_SET_NAME", setBrief.name);
                    }
                    cardDetailsActivity.startActivity(intent3);
                    return;
                }
            case 6:
                CardListActivity cardListActivity = (CardListActivity) this.target;
                // The chip is the payload; its checked state at click time becomes the filter.
                cardListActivity.onlyOwned = ((Chip) this.payload).isChecked();
                // The choice is saved under a key built by prefKey before the list is refreshed;
                // apply() returns before the write reaches disk.
                cardListActivity.getSharedPreferences("pricedex_ui", 0).edit().putBoolean(cardListActivity.prefKey("only_owned"), cardListActivity.onlyOwned).apply();
                cardListActivity.refreshList();
                return;
            case 7:
                CollectionAdapter collectionAdapter = (CollectionAdapter) this.target;
                CollectionCard collectionCard = (CollectionCard) this.payload;
                // The activity is reached through the adapter's click listener, whose sortListener
                // field holds it.
                CardListActivity cardListActivity2 = collectionAdapter.clickListener.sortListener;
                Intent intent4 = new Intent(cardListActivity2, CardDetailsActivity.class);
                // The card's own language is listed before the screen's language, in the order
                // given to AppUtils.firstNonEmpty.
                intent4.putExtra("EXTRA_LANG", AppUtils.firstNonEmpty(new String[]{collectionCard.lang, cardListActivity2.language}));
                intent4.putExtra("EXTRA_CARD_ID", collectionCard.cardId);
                cardListActivity2.startActivity(intent4);
                return;
            case 8:
                CardPricesActivity cardPricesActivity = (CardPricesActivity) this.target;
                // The period arrives as the first element of an int array; any other elements are
                // ignored.
                int[] selection = (int[]) this.payload;
                cardPricesActivity.selectedPeriodDays = selection[0];
                // Re-applies the history and format already stored on the screen, so changing the
                // period needs no new load here.
                cardPricesActivity.applyHistory(cardPricesActivity.priceHistory, cardPricesActivity.priceFormat);
                return;
            case 9:
                CardPricesActivity cardPricesActivity2 = (CardPricesActivity) this.target;
                String option = (String) this.payload;
                // The payload string is passed straight to openUrl.
                cardPricesActivity2.openUrl(option);
                return;
            case 10:
                CardPricesActivity cardPricesActivity3 = (CardPricesActivity) this.target;
                CardDetail cardDetail = (CardDetail) this.payload;
                boolean hasVariants = CardDetailsActivity.hasVariants(cardDetail);
                // Without variants, both switches start on and cardDetail.variants is never read,
                // because || stops at !hasVariants. With variants, they show the card's
                // firstEdition and reverse flags. The choice is handled by a Dispatcher in its
                // mode 25.
                UiHelpers.showSettingsDialog(cardPricesActivity3, !hasVariants || cardDetail.variants.firstEdition, !hasVariants || cardDetail.variants.reverse, new Dispatcher(cardPricesActivity3, cardDetail, 25));
                return;
            case 11:
                CardListAdapter cardListAdapter = (CardListAdapter) this.target;
                SetEntry setEntry = (SetEntry) this.payload;
                Context collectionContext = cardListAdapter.listener.activity;
                Intent intent5 = new Intent(collectionContext, CollectionSetActivity.class);
                intent5.putExtra("EXTRA_SET_ID", setEntry.setId);
                intent5.putExtra("EXTRA_SET_NAME", setEntry.name);
                // Here the language comes from PriceUtils.getAppLanguage for the collection
                // context, not from a card or a screen field.
                intent5.putExtra("EXTRA_LANG", PriceUtils.getAppLanguage(collectionContext));
                collectionContext.startActivity(intent5);
                return;
            case 12:
                CardListAdapter2 cardListAdapter2 = (CardListAdapter2) this.target;
                CollectionEntryDraft collectionEntryDraft = (CollectionEntryDraft) this.payload;
                CollectionSetActivity collectionSetActivity = ((CollectionSetMenuListener) cardListAdapter2.dataSource).activity;
                // While selection is on, a click toggles the entry instead of opening its details.
                if (collectionSetActivity.selectionEnabled) {
                    collectionSetActivity.toggleSelection(collectionEntryDraft);
                    return;
                } else {
                    Intent intent6 = new Intent(collectionSetActivity, CardDetailsActivity.class);
                    intent6.putExtra("EXTRA_LANG", collectionSetActivity.language);
                    intent6.putExtra("EXTRA_CARD_ID", collectionEntryDraft.cardId);
                    collectionSetActivity.startActivity(intent6);
                    return;
                }
            case 13:
                CardListAdapter3 cardListAdapter32 = (CardListAdapter3) this.target;
                CollectionCard collectionCard2 = (CollectionCard) this.payload;
                CollectionTimelineActivity activity4 = (CollectionTimelineActivity) cardListAdapter32.host;
                Intent intent7 = new Intent(activity4, CardDetailsActivity.class);
                // An empty or null card language falls back to the timeline's languageCode; for
                // example, lang "" sends languageCode.
                intent7.putExtra("EXTRA_LANG", TextUtils.isEmpty(collectionCard2.lang) ? activity4.languageCode : collectionCard2.lang);
                intent7.putExtra("EXTRA_CARD_ID", collectionCard2.cardId);
                activity4.startActivity(intent7);
                return;
            case 14:
                DexListAdapter dexListAdapter = (DexListAdapter) this.target;
                CollectionCard collectionCard3 = (CollectionCard) this.payload;
                CollectionWorthActivity activity5 = (CollectionWorthActivity) dexListAdapter.host;
                Intent intent8 = new Intent(activity5, CardDetailsActivity.class);
                // Same fallback as mode 13, written the other way round: the card's language when
                // non-empty, otherwise the worth screen's languageCode.
                intent8.putExtra("EXTRA_LANG", !TextUtils.isEmpty(collectionCard3.lang) ? collectionCard3.lang : activity5.languageCode);
                intent8.putExtra("EXTRA_CARD_ID", collectionCard3.cardId);
                activity5.startActivity(intent8);
                return;
            case 15:
                ActionDispatcher actionDispatcher = (ActionDispatcher) this.target;
                FaqQuery faqQuery = (FaqQuery) this.payload;
                FaqActivity faqActivity = (FaqActivity) actionDispatcher.target;
                // Scans the FAQ sections in order for the first whose id equals the query's
                // section id; if none matches, the loop ends and nothing changes.
                Iterator it = faqActivity.sections.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        if (((FaqItem) next).id.equals(faqQuery.sectionId)) {
                            faqActivity.selectedSection = (FaqItem) next;
                            Toolbar toolbar = faqActivity.toolbar;
                            if (toolbar != null) {
                                // When the toolbar is absent, only the selected section changes.
                                toolbar.setTitle(faqActivity.selectedSection.title);
                            }
                            TextInputEditText searchField = faqActivity.searchField;
                            // A search field holding text is only cleared with setText.
                            // applyFilter("") is called directly only when the field is missing or
                            // already empty.
                            if (searchField != null && !TextUtils.isEmpty(searchField.getText())) {
                                faqActivity.searchField.setText("");
                                return;
                            } else {
                                faqActivity.applyFilter("");
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                }
            case 16:
                Chip chip = (Chip) this.target;
                // The chip's checked state is flipped before the payload runnable runs, so the
                // runnable sees the new state.
                chip.setChecked(!chip.isChecked());
                ((Runnable) this.payload).run();
                return;
            case 17:
                SearchResultsAdapter searchResultsAdapter = (SearchResultsAdapter) this.target;
                SearchCard searchCard2 = (SearchCard) this.payload;
                SearchFragment searchFragment = searchResultsAdapter.owner;
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached.
                Context context = searchFragment.requireContext();
                Intent intent9 = new Intent(context, CardDetailsActivity.class);
                intent9.putExtra("EXTRA_LANG", searchFragment.language);
                intent9.putExtra("EXTRA_CARD_ID", searchCard2.id);
                searchFragment.startActivity(intent9);
                return;
            case 18:
                CardListAdapter2 cardListAdapter22 = (CardListAdapter2) this.target;
                SetListItem setListItem = (SetListItem) this.payload;
                // The adapter's listener must be a SetListener here; the chosen set is forwarded
                // to it unchanged.
                SetListener setListener = (SetListener) cardListAdapter22.listener;
                setListener.select(setListItem);
                return;
            case 19:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                // The payload is the Class of the activity to launch.
                Class activityClass = (Class) this.payload;
                Context context2 = settingsFragment.requireContext();
                settingsFragment.startActivity(new Intent(context2, activityClass));
                return;
            case 20:
                SettingsFragment settingsFragment2 = (SettingsFragment) this.target;
                Context context3 = (FragmentActivity) this.payload;
                // This callback, in its mode 5, is handed to the SetListener that receives the
                // chosen option.
                Callback callback = new Callback(settingsFragment2, 5);
                String[] currencyChoices = UiHelpers.CURRENCY_CHOICES;
                // Finds where the saved currency mode sits in UiHelpers.CURRENCY_CHOICES. Option i
                // below is marked selected when that index equals i, so the option order follows
                // that array's order.
                int selectedCurrency = UiHelpers.indexOfExact(PriceUtils.getCurrencyMode(context3), currencyChoices);
                UiHelpers.showInfoDialog(context3, context3.getString(2131887070), new SetInfo[]{new SetInfo(context3.getString(2131886551), context3.getString(2131886550), "€/$", selectedCurrency == 0), new SetInfo(context3.getString(2131886552), context3.getString(2131886554), "€", selectedCurrency == 1), new SetInfo(context3.getString(2131886553), context3.getString(2131886555), "$", selectedCurrency == 2)}, new SetListener(context3, callback));
                return;
            case 21:
                SettingsFragment settingsFragment3 = (SettingsFragment) this.target;
                Context context4 = (Context) this.payload;
                Intent intent10 = new Intent(context4, OnboardingActivity.class);
                // Starts onboarding with replay_onboarding set to true.
                intent10.putExtra("replay_onboarding", true);
                settingsFragment3.startActivity(intent10);
                return;
            case 22:
                MaterialSwitch materialSwitch = (MaterialSwitch) this.target;
                ToggleAction toggleAction = (ToggleAction) this.payload;
                // The switch is toggled first, and its new state is what gets written.
                materialSwitch.toggle();
                boolean checked = materialSwitch.isChecked();
                // Kind 0 writes one value to three keys at once; kind 1 writes
                // show_special_collections; any other kind writes crash_reports_enabled.
                switch (toggleAction.kind) {
                    case 0:
                        toggleAction.context.getSharedPreferences("pricedex_prefs", 0).edit().putBoolean("show_virtual_cards", checked).putBoolean("show_pocket_in_browse", checked).putBoolean("show_pocket_on_main", checked).apply();
                        return;
                    case 1:
                        toggleAction.context.getSharedPreferences("pricedex_prefs", 0).edit().putBoolean("show_special_collections", checked).apply();
                        return;
                    default:
                        toggleAction.context.getSharedPreferences("pricedex_prefs", 0).edit().putBoolean("crash_reports_enabled", checked).apply();
                        return;
                }
            case 23:
                SetViewHolder2 setViewHolder2 = (SetViewHolder2) this.target;
                SearchCard searchCard3 = (SearchCard) this.payload;
                CardListAdapter3 cardListAdapter33 = setViewHolder2.adapter;
                PickPrintActivity activity6 = (PickPrintActivity) cardListAdapter33.host;
                Intent intent11 = new Intent(activity6, CardDetailsActivity.class);
                PickPrintActivity activity7 = (PickPrintActivity) cardListAdapter33.host;
                // The language comes from the pick screen's lang field.
                intent11.putExtra("EXTRA_LANG", activity7.lang);
                intent11.putExtra("EXTRA_CARD_ID", searchCard3.id);
                activity7.startActivity(intent11);
                return;
            case 24:
                CardViewHolder4 cardViewHolder4 = (CardViewHolder4) this.target;
                PokedexTarget pokedexTarget = (PokedexTarget) this.payload;
                PokedexActivity pokedexActivity = (PokedexActivity) cardViewHolder4.adapter.host;
                int number = pokedexTarget.dexNumber;
                String name = pokedexTarget.name;
                // The overlay is only added when this id resolves to a ViewGroup. A missing view
                // gives null, which fails instanceof, and the browser then opens at once below.
                View container = pokedexActivity.findViewById(R.id.run_simulation_container);
                if (container instanceof ViewGroup) {
                    // Block the screen with a progress overlay while the browser is opened.
                    FrameLayout frameLayout = new FrameLayout(pokedexActivity);
                    // Clickable and focusable let the overlay take touches, so views under it are
                    // not clicked.
                    frameLayout.setClickable(true);
                    frameLayout.setFocusable(true);
                    frameLayout.setBackgroundColor(pokedexActivity.getColor(2131100610));
                    ProgressBar progressBar = new ProgressBar(pokedexActivity);
                    // -2 is WRAP_CONTENT and gravity 17 is Gravity.CENTER, which centres the
                    // spinner; the overlay itself is added at -1, MATCH_PARENT, on both axes.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                    layoutParams.gravity = 17;
                    frameLayout.addView(progressBar, layoutParams);
                    ViewGroup viewGroup = (ViewGroup) container;
                    viewGroup.addView(frameLayout, new ViewGroup.LayoutParams(-1, -1));
                    // post defers the opening to a later message on the UI thread, after this
                    // click returns. The runnable receives the overlay and the container along
                    // with the dex number and name.
                    frameLayout.post(new PokedexRunnable(pokedexActivity, frameLayout, number, name, viewGroup));
                    return;
                }
                pokedexActivity.openCardsBrowser(number, name);
                return;
            case 25:
                CardViewHolder5 cardViewHolder5 = (CardViewHolder5) this.target;
                PokedexItem pokedexItem = (PokedexItem) this.payload;
                PokedexActivity pokedexActivity2 = (PokedexActivity) cardViewHolder5.adapter.host;
                DexRegion dexRegion = pokedexItem.region;
                // Mode and region are set before rebuildList, so the rebuild uses the clicked
                // region.
                pokedexActivity2.browseMode = 1;
                pokedexActivity2.selectedRegion = dexRegion;
                pokedexActivity2.rebuildList();
                return;
            case 26:
                ScanActivity scanActivity = (ScanActivity) this.target;
                SearchCard searchCard4 = (SearchCard) this.payload;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(scanActivity);
                String[] options = new String[]{scanActivity.getString(2131886965), scanActivity.getString(2131886961), scanActivity.getString(2131886966)};
                // This listener, in its mode 6, gets the scan screen and the card so it can act on
                // the picked option.
                DialogActionListener3 optionListener = new DialogActionListener3(scanActivity, searchCard4, 6);
                dialogBuilder.setItems(options, optionListener);
                dialogBuilder.show();
                return;
            case 27:
                SetListViewHolder setListViewHolder = (SetListViewHolder) this.target;
                SetListItem setListItem2 = (SetListItem) this.payload;
                SetListFragment setListFragment = setListViewHolder.adapter;
                // A fragment without arguments, or without a requestKey string, gets null here.
                String string = setListFragment.getArguments() != null ? setListFragment.getArguments().getString("requestKey") : null;
                // If the fragment is not added or has no key, the click does nothing.
                if (setListFragment.isAdded() && string != null) {
                    // Deliver the chosen set as a fragment result, or keep it until a listener is started.
                    Bundle bundle = new Bundle();
                    bundle.putString("setId", setListItem2.id);
                    bundle.putString("setName", setListItem2.name);
                    // The result goes to the listener at once only if its lifecycle is at least
                    // STARTED; otherwise it is stored under the key, replacing any result still
                    // pending for that key.
                    setListFragment.getParentFragmentManager().setFragmentResult(string, bundle);
                    Dialog dialog = setListFragment.getDialog();
                    if (dialog instanceof BottomSheetDialog) {
                        BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
                        boolean hideable = sheetDialog.getBehavior().isHideable();
                    }
                    // Dismisses even when state has already been saved, where a plain dismiss
                    // would throw IllegalStateException.
                    setListFragment.dismissAllowingStateLoss();
                    return;
                }
                return;
            default:
                // Any mode not listed above lands here.
                CardViewHolder3 cardViewHolder3 = (CardViewHolder3) this.target;
                VariantEvent variantEvent = (VariantEvent) this.payload;
                VariantsDexActivity dexActivity = (VariantsDexActivity) cardViewHolder3.adapter.host;
                int kind = variantEvent.kind;
                // Kind 0 switches the screen to one variant key; any other kind opens the browse
                // screen for the event's card.
                if (kind == 0) {
                    String variantKey = variantEvent.key;
                    dexActivity.mode = 1;
                    dexActivity.key = variantKey;
                    // Counts are cleared before refilling, so none from the previous key remain.
                    dexActivity.counts.clear();
                    dexActivity.counts.putAll(VariantCountStore.loadCounts(dexActivity, dexActivity.language, variantKey));
                    // Both the query field and the input are emptied before updateList, and the
                    // variant load is scheduled last.
                    dexActivity.searchQuery = "";
                    TextInputEditText searchField2 = dexActivity.searchInput;
                    if (searchField2 != null && !TextUtils.isEmpty(searchField2.getText())) {
                        dexActivity.searchInput.setText("");
                    }
                    dexActivity.updateList();
                    dexActivity.scheduleVariantLoad(variantKey);
                    return;
                }
                LocalizedCard localizedCard = variantEvent.card;
                // A non-zero kind with no card does nothing.
                if (localizedCard != null) {
                    Intent intent12 = new Intent(dexActivity, BrowseCardsActivity.class);
                    intent12.putExtra("EXTRA_LANG", dexActivity.language);
                    intent12.putExtra("EXTRA_MODE", "variant_species");
                    // The card's scope goes in as the variant key and its baseName as the query.
                    intent12.putExtra("EXTRA_VARIANT_KEY", localizedCard.scope);
                    intent12.putExtra("EXTRA_QUERY", localizedCard.baseName);
                    intent12.putExtra("EXTRA_TITLE", localizedCard.displayName(dexActivity.language));
                    dexActivity.startActivity(intent12);
                    return;
                }
                return;
        }
    }
}

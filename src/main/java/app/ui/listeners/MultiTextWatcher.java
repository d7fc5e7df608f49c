/*
 * Routes text changes from search fields on several screens, chosen by the kind fixed at
 * construction, with the target cast to the type that kind expects. Kinds 0, 1 and 4 act after the
 * text has changed: they run an action, debounce the binder picker's search, or filter a set list
 * in place. Kinds 2, 3, 5, 6 and above forward the text while it changes, to the FAQ screen, the
 * search fragment, owned cards, PokedexActivity or VariantsDexActivity.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.dispatch.ActionRunnable;
import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.ui.BinderPickerActivity;
import at.solmerel.pricedex.ui.FaqActivity;
import at.solmerel.pricedex.ui.OwnedCardsActivity;
import at.solmerel.pricedex.ui.PokedexActivity;
import at.solmerel.pricedex.ui.VariantsDexActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class MultiTextWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    /**
     * The target must match the kind. A mismatch fails with a ClassCastException on the first text
     * event.
     */
    public MultiTextWatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                ((ActionRunnable) this.target).run();
                return;
            case 1:
                BinderPickerActivity binderPickerActivity = (BinderPickerActivity) this.target;
                // Restart the 350 ms delay on every change
                binderPickerActivity.mainHandler.removeCallbacks(binderPickerActivity.pendingTask);
                binderPickerActivity.mainHandler.postDelayed(binderPickerActivity.pendingTask, 350L);
                return;
            case 2:
            case 3:
                return;
            case 4:
                // Kind 4 rebuilds the adapter's visible list from its full item list, so the
                // adapter's dataSource must be an ArrayList.
                CardListAdapter2 adapter = (CardListAdapter2) this.target;
                String string = editable == null ? "" : editable.toString();
                // The query is split into lowercase words. A blank query yields a single empty
                // word, which is skipped below, so every item matches.
                String[] split = string.trim().toLowerCase(Locale.ROOT).split("\\s+");
                ArrayList visibleItems = (ArrayList) adapter.dataSource;
                visibleItems.clear();
                for (Object item : adapter.items) {
                    SetListItem setListItem = (SetListItem) item;
                    StringBuilder stringBuilder = new StringBuilder();
                    String string2 = setListItem.name;
                    String string3 = string2 != null ? string2 : "";
                    stringBuilder.append(string3).append(" ");
                    String string4 = setListItem.id;
                    String string5 = string4 != null ? string4 : "";
                    // Each item is matched on its name and id joined by a space, with null parts
                    // treated as empty, and every word must occur in that text. For the query base
                    // 1, an item named Base Set with id base1 gives base set base1 and is kept.
                    String lowerCase = stringBuilder.append(string5).toString().toLowerCase(Locale.ROOT);
                    boolean bl = true;
                    for (String string6 : split) {
                        if (string6.isEmpty() || lowerCase.contains(string6)) continue;
                        bl = false;
                        break;
                    }
                    if (!bl) continue;
                    visibleItems.add(setListItem);
                }
                // Selection mode is on only while the trimmed query is empty.
                adapter.selectionMode = string.trim().isEmpty();
                adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        switch (this.kind) {
            case 0:
            case 1:
            case 4:
                return;
            // Kinds 2, 3 and 5 forward the raw text untrimmed, while kinds 6 and above trim it
            // before storing it as the search query.
            case 2:
                ((FaqActivity) this.target).applyFilter(charSequence == null ? "" : charSequence.toString());
                return;
            case 3:
                ((SearchFragment) this.target).onSearchTextChanged(charSequence == null ? "" : charSequence.toString());
                return;
            case 5:
                ((OwnedCardsActivity) this.target).filterCards(charSequence == null ? "" : charSequence.toString());
                return;
            case 6:
                PokedexActivity pokedexActivity = (PokedexActivity) this.target;
                pokedexActivity.searchQuery = charSequence == null ? "" : charSequence.toString().trim();
                pokedexActivity.rebuildList();
                return;
            default:
                VariantsDexActivity variantsDexActivity = (VariantsDexActivity) this.target;
                variantsDexActivity.searchQuery = charSequence == null ? "" : charSequence.toString().trim();
                variantsDexActivity.updateList();
        }
    }
}

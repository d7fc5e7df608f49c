/*
 * Small deferred actions for SearchFragment, chosen by kind. Kind 0 asks for a shell refresh, and
 * kind 1 posts kind 0 to the results view's next animation frame. Kind 2 opens a bottom sheet for
 * picking a set, and any other kind opens the sort options dialog.
 */
package app.ui.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SetListItem;

import app.handlers2.ActionDispatcher;

import java.util.ArrayList;
import java.util.Iterator;

/** Deferred actions of the search screen, selected by kind. */
public final class PostTask implements Runnable {

    public final int kind;
    public final SearchFragment screen;

    public PostTask(SearchFragment searchFragment, int kind) {
        this.kind = kind;
        this.screen = searchFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.screen.requestShellRefresh();
                return;
            case 1:
                SearchFragment searchFragment = this.screen;
                searchFragment.resultsView.postOnAnimation(new PostTask(searchFragment, 0));
                return;
            case 2:
                // The picker lists every set in allSets that shouldSkipSet rejects, in allSets
                // order; if all are skipped, no sheet is shown.
                ArrayList sets = new ArrayList();
                SearchFragment fragment = this.screen;
                Iterator it = fragment.allSets.iterator();
                while (it.hasNext()) {
                    SetListItem setListItem = (SetListItem) it.next();
                    if (!fragment.shouldSkipSet(setListItem)) {
                        sets.add(setListItem);
                    }
                }
                if (!sets.isEmpty()) {
                    BottomSheetDialog dialog = new BottomSheetDialog(fragment.requireContext());
                    LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
                    // Inflated against a detached FrameLayout with attachToRoot false, so layout
                    // params resolve without attaching the view.
                    View sheet = inflater.inflate(R.layout.sheet_search_set_select, new FrameLayout(fragment.requireContext()), false);
                    RecyclerView setList = (RecyclerView) sheet.findViewById(R.id.set_select_list);
                    setList.setLayoutManager(new LinearLayoutManager(fragment.requireContext()));
                    CardListAdapter2 adapter = new CardListAdapter2(fragment, sets, new SetListener(fragment, dialog));
                    setList.setAdapter(adapter);
                    ((EditText) sheet.findViewById(R.id.set_search_input)).addTextChangedListener(new MultiTextWatcher(adapter, 4));
                    dialog.setContentView(sheet);
                    // The sheet opens expanded and skips the collapsed state when dragged down.
                    dialog.getBehavior().setState(3);
                    dialog.getBehavior().setSkipCollapsed(true);
                    dialog.show();
                    return;
                }
                return;
            default:
                SearchFragment owner = this.screen;
                // Gets the label ids and the current sort mode; the choice comes back through a
                // dispatcher built with the fragment.
                ChipHelper.showOptionsDialog(owner.requireContext(), SearchFragment.chipLabelIds, owner.sortMode, new ActionDispatcher(owner, 13));
                return;
        }
    }
}

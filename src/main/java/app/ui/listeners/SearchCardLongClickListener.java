/*
 * On a long press of a search result, builds a collection entry from the card and reads the stored
 * copy count and the favorite and bookmark flags. It then shows a bottom sheet whose buttons act
 * on that entry. The sheet's title, subtitle and button labels reflect the stored state at the
 * moment of the press. Afterwards the pressed row is rebound if it still belongs to the adapter
 * shown in the results view.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.SetCache;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

public final class SearchCardLongClickListener implements android.view.View.OnLongClickListener {
    /**
     * Used only after the sheet is shown, to find the pressed row's position.
     */
    public final SetItemViewHolder holder;

    public SearchCardLongClickListener(SearchResultsAdapter searchResultsAdapter, SearchCard searchCard, SetItemViewHolder setItemViewHolder) {
        this.adapter = searchResultsAdapter;
        this.card = searchCard;
        this.holder = setItemViewHolder;
    }

    @Override
    public final boolean onLongClick(android.view.View view) {
        String countPart;
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        final SearchResultsAdapter adapter = this.adapter;
        final SearchFragment fragment = adapter.owner;
        final SearchCard card = this.card;
        // A card without an id gets no sheet, though the row refresh below still runs.
        if (!TextUtils.isEmpty(card.id)) {
            // The region code is filled lazily from the user id and kept on the fragment, so later
            // presses reuse it as the key for findCard.
            if (TextUtils.isEmpty(fragment.regionCode)) {
                fragment.regionCode = AppUtils.getUserId(fragment.requireContext());
            }
            final CollectionCard collectionItem = new CollectionCard();
            collectionItem.cardId = card.id;
            collectionItem.name = card.name;
            collectionItem.localId = card.localId;
            collectionItem.image = card.image;
            // The language comes from the fragment, not from the card.
            collectionItem.lang = fragment.language;
            final String setId = SearchFragment.getSetId(card);
            collectionItem.setId = setId;
            String setName = null;
            final SetBrief set;
            // The set name comes from the card's set brief when present and non-empty, else from
            // SetCache by language and set id. It can still end up null or empty.
            if ((set = card.set) != null && !TextUtils.isEmpty(set.name)) {
                setName = card.set.name;
            }
            if (TextUtils.isEmpty(setName)) {
                setName = SetCache.getSetName(fragment.requireContext(), fragment.language, setId);
            }
            collectionItem.setName = setName;
            final CollectionCard storedItem = CollectionStore.findCard(fragment.requireContext(), fragment.regionCode, card.id);
            int ownedCount = 0;
            // A card with no stored entry has zero copies and neither flag. A negative stored
            // count is clamped to 0.
            if (storedItem != null) {
                ownedCount = Math.max(0, storedItem.ownedCount);
            }
            final boolean favorite = storedItem != null && storedItem.favorite;
            final boolean bookmarked = storedItem != null && storedItem.bookmarked;
            final BottomSheetDialog dialog = new BottomSheetDialog(fragment.requireContext());
            // The sheet layout is inflated against a new FrameLayout without attaching, so layout
            // params resolve but the view stays free for setContentView.
            final View sheetView = LayoutInflater.from(fragment.requireContext()).inflate(2131492917, new FrameLayout(fragment.requireContext()), false);
            final TextView titleText = (TextView) sheetView.findViewById(2131297126);
            final TextView subtitleText = (TextView) sheetView.findViewById(2131297121);
            final MaterialButton button = (MaterialButton) sheetView.findViewById(2131296386);
            final MaterialButton ownedButton = (MaterialButton) sheetView.findViewById(2131296418);
            final MaterialButton favoriteButton = (MaterialButton) sheetView.findViewById(2131296400);
            final MaterialButton bookmarkButton = (MaterialButton) sheetView.findViewById(2131296388);
            String displayName;
            // Falls back to the card id when the name is empty.
            if (TextUtils.isEmpty(card.name)) {
                displayName = card.id;
            } else {
                displayName = card.name;
            }
            titleText.setText(displayName);
            final boolean owned = ownedCount > 0;
            final String numberPart = !TextUtils.isEmpty(card.localId) ? ("#" + card.localId) : null;
            if (owned) {
                countPart = ownedCount + "×";
            }
            else {
                countPart = null;
            }
            // Set name, number and count are trimmed and joined with " · ", skipping null or blank
            // parts. Set "Base Set", local id 4 and 2 copies give "Base Set · #4 · 2×"; with no
            // set name and zero copies only "#4" remains. If nothing is left, the subtitle is
            // empty.
            final String[] parts = new String[] { collectionItem.setName, numberPart, countPart };
            final StringBuilder builder = new StringBuilder();
            for (int index = 0; index < 3; ++index) {
                if (parts[index] != null) {
                    final String part = parts[index].trim();
                    if (!part.isEmpty()) {
                        if (builder.length() > 0) {
                            builder.append(" · ");
                        }
                        builder.append(part);
                    }
                }
            }
            String subtitle;
            if (builder.length() == 0) {
                subtitle = null;
            }
            else {
                subtitle = builder.toString();
            }
            subtitleText.setText(subtitle == null ? "" : subtitle);
            // Each button's listener gets the fragment, the pressed view, the entry and the
            // dialog, and the trailing number picks its action.
            button.setOnClickListener(new CardDetailsClickListener(fragment, view, collectionItem, dialog, 0));
            // The owned-copies button appears only when at least one copy is stored.
            if (owned) {
                ownedButton.setVisibility(android.view.View.VISIBLE);
                ownedButton.setOnClickListener(new CardDetailsClickListener(fragment, view, collectionItem, dialog, 1));
            }
            else {
                ownedButton.setVisibility(android.view.View.GONE);
            }
            // Labels and listeners receive the flags read above, so they match the state when the
            // sheet opened.
            favoriteButton.setText(fragment.getString(favorite ? 2131886389 : 2131886386));
            favoriteButton.setOnClickListener(new PremiumGateClickListener(fragment, view, favorite, collectionItem, dialog, 0));
            bookmarkButton.setText(fragment.getString(bookmarked ? 2131886388 : 2131886381));
            bookmarkButton.setOnClickListener(new PremiumGateClickListener(fragment, view, bookmarked, collectionItem, dialog, 1));
            dialog.setContentView(sheetView);
            dialog.show();
        }
        final RecyclerView.ViewHolder holder = this.holder;
        int position;
        RecyclerView recyclerView;
        RecyclerView.Adapter boundAdapter;
        // The position is kept only if the holder is bound, the results view has an adapter, the
        // position is valid and the holder's binding adapter is that same adapter. Otherwise
        // nothing is refreshed.
        if (holder.getBindingAdapter() == null || (recyclerView = fragment.resultsView) == null || (boundAdapter = recyclerView.getAdapter()) == null
                || (position = holder.getAbsoluteAdapterPosition()) == -1 || holder.getBindingAdapter() != boundAdapter) {
            position = -1;
        }
        if (position != -1) {
            // A null payload makes RecyclerView rebind the row in full rather than as a partial
            // update.
            adapter.notifyItemRangeChanged(position, 1, null);
        }
        // Returns true even without an id, consuming the press so no click follows.
        return true;
    }

    public final SearchResultsAdapter adapter;
    public final SearchCard card;
}

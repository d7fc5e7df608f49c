/*
 * Backs the search results list, showing either ten animated placeholder rows (while loading with
 * no cards) or one row per card. Card rows show the name, set name, localized number and the
 * card's collection state, looked up in the owning fragment's map. Each row loads the card image,
 * and only rows inside the fragment's current prefetch window get a load listener. Payload rebinds
 * refresh just the collection state or the image. setCards and setLoading switch between
 * placeholder and card rows with remove and insert notifications rather than a diff.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.SetCache;
import at.solmerel.pricedex.util.SetsRepository;

import snackbar.ActionClickListener;

import views.AttachStateListener;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchResultsAdapter extends RecyclerView.Adapter {
    public final SearchFragment owner;
    /**
     * Card rows in display order.
     */
    public final ArrayList cards = new ArrayList<>();
    /**
     * Placeholders need both this flag and an empty card list.
     */
    public boolean showingLoading = false;

    public SearchResultsAdapter(SearchFragment owner) {
        super();
        this.owner = owner;
        // setHasStableIds throws if observers are registered. A newly built adapter has none, so
        // stable ids are on from the start.
        if (this.hasObservers()) {
            throw new java.lang.IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        this.setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        // Placeholder mode reports a fixed 10 rows regardless of the card list.
        return this.showsPlaceholders() ? 10 : this.cards.size();
    }

    @Override
    public final long getItemId(final int position) {
        // Placeholder ids start at Long.MIN_VALUE, so row 2 gets Long.MIN_VALUE + 2. That is far
        // below any card id, which is an int hash or a position and so within int range.
        if (this.showsPlaceholders()) {
            return position + Long.MIN_VALUE;
        }
        final ArrayList cards = this.cards;
        if (position >= 0 && position < cards.size()) {
            final SearchCard card = (SearchCard) cards.get(position);
            final boolean hasId = (card != null) && !TextUtils.isEmpty(card.id);
            long itemId;
            // A card with an id keeps the same item id when its position changes, and a card
            // without one falls back to its position. Out-of-range positions give -1.
            if (hasId) {
                itemId = card.id.hashCode();
            }
            else {
                itemId = position;
            }
            return itemId;
        }
        return -1L;
    }

    @Override
    public final int getItemViewType(final int position) {
        // View type 1 marks placeholders and 0 marks card rows, matching onCreateViewHolder.
        return this.showsPlaceholders() ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Placeholder rows have nothing to bind.
        if (this.showsPlaceholders()) {
            return;
        }
        final SetItemViewHolder cardViewHolder = (SetItemViewHolder) holder;
        final SearchCard card = (SearchCard) this.cards.get(position);
        final TextView nameText = cardViewHolder.nameText;
        final View itemView = cardViewHolder.itemView;
        final TextView rarityText = cardViewHolder.rarityText;
        final TextView numberText = cardViewHolder.numberText;
        String displayName;
        if (TextUtils.isEmpty(card.name)) {
            displayName = card.id;
        }
        else {
            displayName = card.name;
        }
        nameText.setText(displayName);
        String setName;
        final SetBrief set = card.set;
        // The set name is looked up in order: the card's set brief, then SetCache for the
        // fragment's language, then SetsRepository. Each later source is tried only while the name
        // is still empty and a set id exists.
        if (set != null && !TextUtils.isEmpty(set.name)) {
            setName = card.set.name;
        }
        else {
            setName = null;
        }
        final String setId = SearchFragment.getSetId(card);
        final SearchFragment fragment = this.owner;
        if (TextUtils.isEmpty(setName) && !TextUtils.isEmpty(setId)) {
            setName = SetCache.getSetName(fragment.requireContext(), fragment.language, setId);
        }
        if (TextUtils.isEmpty(setName) && !TextUtils.isEmpty(setId)) {
            setName = SetsRepository.getInstance().getSetName(setId);
        }
        // Hide set names that only repeat the set id or look like a set code
        if (!TextUtils.isEmpty(setName) && (TextUtils.equals(setName, setId) || setName.matches("^[a-z]{1,6}\\d+[a-z0-9-]*$"))) {
            setName = null;
        }
        // numberText carries the set name and is hidden when none remains. For example, a name of
        // "swsh1" is dropped by the check above, which hides the view.
        if (numberText != null) {
            int visibility;
            if (!TextUtils.isEmpty(setName)) {
                numberText.setText(setName);
                visibility = View.VISIBLE;
            }
            else {
                visibility = View.GONE;
            }
            numberText.setVisibility(visibility);
        }
        if (rarityText != null) {
            // rarityText carries the card's local number through the grid_card_number string and
            // is hidden when the card has none.
            if (!TextUtils.isEmpty(card.localId)) {
                rarityText.setText(itemView.getContext().getString(R.string.grid_card_number, new Object[]{card.localId}));
                rarityText.setVisibility(View.VISIBLE);
            }
            else {
                rarityText.setVisibility(View.GONE);
            }
        }
        final View priceText = cardViewHolder.priceText;
        // Search rows never show a price, so a recycled price view is hidden on every bind.
        if (priceText != null) {
            priceText.setVisibility(View.GONE);
        }
        this.bindCollectionState(cardViewHolder, card);
        final String imageSetId = SearchFragment.getSetId(card);
        final int requestId = fragment.requestId;
        // Only rows below prefetchLimit get an image listener, and only while prefetch is active
        // and the fragment's requestId still equals prefetchRequest. The listener captures that
        // request id together with the card and position.
        if (fragment.prefetchActive && requestId == fragment.prefetchRequest && position >= 0 && position < fragment.prefetchLimit) {
            final CallbackWithResultTrigger trigger = new CallbackWithResultTrigger(this, card, position, requestId);
            PriceUtils.loadCardImageWithListener(cardViewHolder.image, card.image, card.id, imageSetId, card.localId, fragment.language, trigger);
        }
        else {
            PriceUtils.loadCardImageWithListener(cardViewHolder.image, card.image, card.id, imageSetId, card.localId, fragment.language, null);
        }
        // Listeners are set on every bind so a recycled row acts on its current card.
        itemView.setOnClickListener(new ActionClickListener(this, card, 17));
        itemView.setOnLongClickListener(new SearchCardLongClickListener(this, card, cardViewHolder));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final List payloads) {
        // Either recognized key takes the partial path, and both can apply together. A list
        // without either falls back to a full bind.
        final boolean collectionState = payloads.contains("collection_state");
        final boolean imageRefresh = payloads.contains("startup_image_refresh");
        if (!collectionState && !imageRefresh) {
            this.onBindViewHolder(holder, position);
            return;
        }
        // A non-card holder cannot take the partial update, so it goes through the full bind as
        // well.
        if (!(holder instanceof SetItemViewHolder)) {
            this.onBindViewHolder(holder, position);
            return;
        }
        final SearchCard card = (SearchCard) this.cards.get(position);
        final SetItemViewHolder cardViewHolder = (SetItemViewHolder) holder;
        if (collectionState) {
            this.bindCollectionState(cardViewHolder, card);
        }
        if (imageRefresh) {
            final String setId = SearchFragment.getSetId(card);
            final SearchFragment fragment = this.owner;
            PriceUtils.loadCardImageWithListener(cardViewHolder.image, card.image, card.id, setId, card.localId, fragment.language, null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        if (viewType == 1) {
            // The placeholder's alpha pulses between 1.0 and 0.55, 800 ms each way, reversing
            // without end. The animator is handed to an attach-state listener on the view rather
            // than started here.
            final View placeholder = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_placeholder, viewGroup, false);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(placeholder, View.ALPHA, new float[] { 1.0f, 0.55f });
            animator.setDuration(800L);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            placeholder.addOnAttachStateChangeListener(new AttachStateListener(animator, 6));
            return new LoadingViewHolder(placeholder);
        }
        return new SetItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_card, viewGroup, false));
    }

    /**
     * Reads the entry for the card's id from the fragment's ownedCardMap. No entry means zero
     * copies and no flags.
     */
    public final void bindCollectionState(final SetItemViewHolder setItemViewHolder, final SearchCard card) {
        final TextView ownedText = setItemViewHolder.ownedText;
        final CollectionCard entry = (CollectionCard) this.owner.ownedCardMap.get(card.id);
        int ownedCount = 0;
        if (entry != null) {
            // Negative stored counts are clamped, so only a count of 1 or more shows the owned
            // text.
            ownedCount = Math.max(0, entry.ownedCount);
        }
        final boolean favorite = entry != null && entry.favorite;
        final boolean bookmarked = entry != null && entry.bookmarked;
        final TextView badgeText = setItemViewHolder.quantityText;
        if (ownedText != null) {
            if (ownedCount > 0) {
                ownedText.setText(setItemViewHolder.itemView.getContext().getString(R.string.grid_owned_count, new Object[]{ownedCount}));
                ownedText.setVisibility(View.VISIBLE);
            }
            else {
                ownedText.setVisibility(View.GONE);
            }
        }
        if (badgeText != null) {
            String str;
            // Favorite shows a star and bookmarked shows the second symbol. Both together show
            // both, separated by spaces, and neither clears the text and hides the badge.
            if (favorite && bookmarked) {
                str = "★  \uD83D\uDD16";
            }
            else if (favorite) {
                str = "★";
            }
            else if (bookmarked) {
                str = "\uD83D\uDD16";
            }
            else {
                str = null;
            }
            badgeText.setText(str == null ? "" : str);
            badgeText.setVisibility(str == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reports the raw flag, which can be true even while cards are shown.
     */
    public final boolean isLoading() {
        return this.showingLoading;
    }

    public final boolean showsPlaceholders() {
        return this.showingLoading && this.cards.isEmpty();
    }

    /**
     * Replaces all cards and clears the loading flag. A non-empty old list is removed in full and
     * the new one inserted, so ten placeholders then three cards give remove(0, 10) and insert(0,
     * 3). From an empty list only the insert is sent, and an empty new list sends no insert.
     */
    public final void setCards(final List list) {
        final boolean wasPlaceholder = this.showsPlaceholders();
        final int oldCount = this.getItemCount();
        this.cards.clear();
        this.cards.addAll(list);
        this.showingLoading = false;
        if (wasPlaceholder) {
            if (oldCount > 0) {
                this.notifyItemRangeRemoved(0, oldCount);
            }
            final int newCount = this.getItemCount();
            if (newCount > 0) {
                this.notifyItemRangeInserted(0, newCount);
            }
        }
        else if (oldCount > 0) {
            this.notifyItemRangeRemoved(0, oldCount);
            final int newCount2 = this.getItemCount();
            if (newCount2 > 0) {
                this.notifyItemRangeInserted(0, newCount2);
            }
        }
        else {
            final int newCount3 = this.getItemCount();
            if (newCount3 > 0) {
                this.notifyItemRangeInserted(0, newCount3);
            }
        }
    }

    /**
     * Does nothing unless the flag changes, and sends notifications only when placeholder
     * visibility flips. Turning loading on with no cards inserts 10 rows, and turning it off
     * removes them. With cards present the rows stay and nothing is sent.
     */
    public final void setLoading(final boolean showingLoading) {
        if (this.showingLoading != showingLoading) {
            final boolean wasPlaceholder = this.showsPlaceholders();
            final int oldCount = this.getItemCount();
            this.showingLoading = showingLoading;
            final boolean isPlaceholder = this.showsPlaceholders();
            final int newCount = this.getItemCount();
            if (wasPlaceholder && !isPlaceholder) {
                if (oldCount > 0) {
                    this.notifyItemRangeRemoved(0, oldCount);
                }
            }
            else if (!wasPlaceholder && isPlaceholder && newCount > 0) {
                this.notifyItemRangeInserted(0, newCount);
            }
        }
    }
}

/*
 * One RecyclerView adapter with two modes fixed at construction. Mode 0 shows the current page of
 * the BinderActivity binder, and any other mode lists the BinderPickerActivity results. Each
 * callback casts host to the activity its mode expects, so a mismatched host and mode throws a
 * ClassCastException. In mode 0 each row is mapped to an absolute slot through currentPage and
 * slotsPerPage, and its card gets a BinderSlotClickListener with that index. In picker mode each
 * row is a SourcePositionHolder pairing a record with its owned count, and a tap goes to
 * ActionClickListener with code 3.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.BinderPickerActivity;
import at.solmerel.pricedex.util.CardRecord;
import at.solmerel.pricedex.util.PriceUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import snackbar.ActionClickListener;
import android.view.LayoutInflater;

/**
 * Adapter shared by BinderActivity (mode 0: binder slots of the current page)
 * and BinderPickerActivity (other modes: picker results).
 */
public final class SlotListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final int mode;
    public final androidx.appcompat.app.AppCompatActivity host;

    public SlotListAdapter(androidx.appcompat.app.AppCompatActivity host, int mode) {
        super();
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                BinderActivity binderActivity = (BinderActivity) this.host;
                // Mode 0 always shows a full page of slots, empty ones included, or no rows while
                // binder is null. This also keeps onBindViewHolder from reaching a null binder.
                return binderActivity.binder == null ? 0 : binderActivity.binder.slotsPerPage();
            default:
                // Picker rows follow the size of results, so the activity must notify this adapter
                // when that list changes.
                return ((BinderPickerActivity) this.host).results.size();
        }
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        int i = this.mode;
        androidx.appcompat.app.AppCompatActivity action = this.host;

        switch (i) {
            case 0:
                CardViewHolder6 cardViewHolder = (CardViewHolder6) holder;
                BinderActivity binderActivity = (BinderActivity) action;
                // Row to absolute slot: with 9 slots per page, page 2 and row 4 give slot 22.
                int absSlot = binderActivity.currentPage * binderActivity.binder.slotsPerPage() + position;
                CardRecord slotRecord = binderActivity.binder.getSlot(absSlot);

                ImageView image = cardViewHolder.image;
                MaterialCardView card = cardViewHolder.cardView;
                // Recycled rows may still carry a Glide request for their previous slot; clearing
                // it first keeps a stale image from landing on this slot.
                Glide.with(image).clear(image);

                // The selection flag is true only when a record exists and its cardId is in
                // selectedCardIds. The returned flag decides whether the image loads below, where
                // slotRecord is dereferenced, so true must only come with a non-null record.
                boolean imageLoaded = binderActivity.bindCardSlot(
                        cardViewHolder,
                        slotRecord,
                        slotRecord != null
                                && binderActivity.selectedCardIds.contains(slotRecord.cardId)
                );

                if (imageLoaded) {
                    PriceUtils.loadCardImageWithListener(
                            image,
                            slotRecord.image,
                            slotRecord.cardId,
                            slotRecord.setId,
                            slotRecord.localId,
                            slotRecord.lang,
                            null
                    );
                }

                int strokeColorRes;
                // The move source gets a 3dp stroke in the primary colour, and every other slot a
                // 1dp outline stroke; BinderSlotClickListener's refreshViews rebinds rows so this
                // tracks moveFromIndex.
                boolean isSelected = absSlot == binderActivity.moveFromIndex;
                card.setStrokeWidth(binderActivity.dpToPx(isSelected ? 3 : 1));
                if (isSelected) {
                    strokeColorRes = R.color.colorPrimary;
                } else {
                    strokeColorRes = R.color.pricedex_outline;
                }
                card.setStrokeColor(binderActivity.getColor(strokeColorRes));

                // A new listener is made on every bind with the absolute slot, so rows reused
                // after a page change act on the right slot.
                card.setOnClickListener(new BinderSlotClickListener(this, absSlot));
                break;
            default:
                CardItemViewHolder cardItemViewHolder = (CardItemViewHolder) holder;
                BinderPickerActivity binderPickerActivity = (BinderPickerActivity)action;
                // In picker mode the holder's position field carries the owned count for the
                // record, not a list position.
                SourcePositionHolder holderRecord = (SourcePositionHolder) binderPickerActivity.results.get(position);
                CardRecord cardRecord = holderRecord.source;
                int totalOwned = holderRecord.position;

                TextView titleText = cardItemViewHolder.titleText;
                TextView subtitleText = cardItemViewHolder.subtitleText;
                TextView priceText = cardItemViewHolder.priceText;

                titleText.setText(TextUtils.isEmpty(cardRecord.name) ? cardRecord.cardId : cardRecord.name);

                // Subtitle cases: set "Base" with localId "4" gives "Base · #4", localId alone
                // gives "#4", set alone gives "Base", and neither gives an empty line.
                StringBuilder subtitleBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(cardRecord.setName)) {
                    subtitleBuilder.append(cardRecord.setName);
                }
                if (!TextUtils.isEmpty(cardRecord.localId)) {
                    if (subtitleBuilder.length() > 0) {
                        subtitleBuilder.append(" · #");
                    } else {
                        subtitleBuilder.append("#");
                    }
                    subtitleBuilder.append(cardRecord.localId);
                }
                subtitleText.setText(subtitleBuilder);

                // The price view shows the owned count and is hidden for 0 or less, though its
                // text is still set.
                priceText.setVisibility(totalOwned > 0 ? View.VISIBLE : View.GONE);
                priceText.setText(binderPickerActivity.getString(R.string.owned_count, totalOwned));

                PriceUtils.loadCardImageWithListener(
                        cardItemViewHolder.imageView,
                        cardRecord.image,
                        cardRecord.cardId,
                        cardRecord.setId,
                        cardRecord.localId,
                        cardRecord.lang,
                        null
                );
                // A tap passes this row's record to ActionClickListener with code 3.
                cardItemViewHolder.itemView.setOnClickListener(new ActionClickListener(this, cardRecord, 3));
        }
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends on mode alone. Mode 0 inflates item_binder_card, whose root has to be
        // a MaterialCardView for CardViewHolder6.
        switch (this.mode) {
            case 0:
                return new CardViewHolder6(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_binder_card, parent, false));
            default:
                return new CardItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_card, parent, false));
        }
    }
}

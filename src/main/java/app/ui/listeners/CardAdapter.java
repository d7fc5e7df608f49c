/*
 * RecyclerView adapter that renders FaqQuery entries in one of two layouts, picked by each entry's
 * kind. A kind of 2 makes onCreateViewHolder build a CardItemViewHolder2, which onBindViewHolder
 * fills as a card with name, number, owned count and image. Any other kind builds a
 * ListItemViewHolder. In those list rows, kind 0 is a header and other kinds are expandable items.
 * Expansion is tracked only through selectedPosition: the row at that position shows its price and
 * a flipped badge, and its separator click goes to ToggleClickListener with the current state and
 * position.
 */
package app.ui.listeners;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.solmerel.pricedex.R;
import app.handlers2.ActionDispatcher;
import androidx.recyclerview.widget.RecyclerView;
import rows.RowClickListener;
import snackbar.ActionClickListener;

import java.util.ArrayList;

public final class CardAdapter extends RecyclerView.Adapter {
    /**
     * Every element is cast to FaqQuery when read. The adapter never changes this list itself, so
     * whoever fills it must also send the matching notify calls.
     */
    public final ArrayList items = new ArrayList();
    public final ActionDispatcher listener;
    /**
     * -1 matches no adapter position, so no row starts expanded; onBindViewHolder compares it with
     * the position being bound.
     */
    public int selectedPosition = -1;

    public CardAdapter(ActionDispatcher actionDispatcher) {
        this.listener = actionDispatcher;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // The entry's kind is used directly as the view type: 2 selects the card layout in
        // onCreateViewHolder and every other value the list layout.
        return ((FaqQuery) this.items.get(i)).kind;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderBase, int i) {
        FaqQuery faqQuery = (FaqQuery) this.items.get(i);
        if (viewHolderBase instanceof CardItemViewHolder2) {
            CardItemViewHolder2 cardItemViewHolder2 = (CardItemViewHolder2) viewHolderBase;
            cardItemViewHolder2.name.setText(faqQuery.name);
            cardItemViewHolder2.number.setText(faqQuery.number);
            TextView textView = cardItemViewHolder2.setName;
            Resources resources = cardItemViewHolder2.itemView.getResources();
            int i2 = faqQuery.ownedCount;
            // The owned count is both the plural selector and the format argument, so a count of 1
            // picks the singular form and inserts "1".
            textView.setText(resources.getQuantityString(R.plurals.card_detail_owned_value, i2, i2));
            cardItemViewHolder2.image.setImageResource(faqQuery.iconRes);
            // The whole card is clickable and forwards the entry to the dispatcher through
            // ActionClickListener with kind code 15.
            cardItemViewHolder2.card.setOnClickListener(new ActionClickListener(this.listener, faqQuery, 15));
            return;
        }
        ListItemViewHolder listItemViewHolder = (ListItemViewHolder) viewHolderBase;
        // True only for the row at selectedPosition; it drives both price visibility and badge
        // rotation below.
        boolean z = i == this.selectedPosition;
        View view = listItemViewHolder.container;
        TextView textView2 = listItemViewHolder.priceText;
        TextView textView3 = listItemViewHolder.nameText;
        TextView textView4 = listItemViewHolder.numberText;
        ImageView imageView = listItemViewHolder.icon;
        View view2 = listItemViewHolder.separator;
        // Kind 0 rows are section headers
        boolean z2 = faqQuery.kind == 0;
        // 0 and 8 are View.VISIBLE and View.GONE. The name text shows only on headers and the
        // separator only on items. The price shows only on an item that is also selected: with
        // selectedPosition 3, a kind 1 row bound at position 3 shows its price, while a kind 0 row
        // there does not.
        textView3.setVisibility(z2 ? 0 : 8);
        view2.setVisibility(z2 ? 8 : 0);
        textView2.setVisibility((!z2 && z) ? 0 : 8);
        String str = faqQuery.name;
        // Null fields are bound as empty strings so a recycled holder never keeps the text of the
        // row it showed before.
        if (str == null) {
            str = "";
        }
        textView3.setText(str);
        String str2 = faqQuery.code;
        if (str2 == null) {
            str2 = "";
        }
        textView4.setText(str2);
        String str3 = faqQuery.price;
        if (str3 == null) {
            str3 = "";
        }
        textView2.setText(str3);
        // Headers clear both listeners because holders are recycled and may still carry an item's
        // listeners; the early return skips the icon, badge and listener setup.
        if (z2) {
            view2.setOnClickListener(null);
            view.setOnClickListener(null);
            return;
        }
        int i3 = faqQuery.iconRes;
        // An iconRes of 0 means no icon, so the view is hidden instead of loading resource 0.
        if (i3 != 0) {
            imageView.setImageResource(i3);
            imageView.setVisibility(0);
        } else {
            imageView.setVisibility(8);
        }
        // The badge turns 180 degrees for the expanded row and returns to 0 for every other row.
        listItemViewHolder.badge.setRotation(z ? 180.0f : 0.0f);
        // The listener captures the expanded state and position at bind time, so a rebind is
        // needed after selectedPosition changes.
        view2.setOnClickListener(new ToggleClickListener(this, z, i));
        view.setOnClickListener(new RowClickListener(listItemViewHolder, 10));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(viewGroup.getContext());
        // View type 2 is the only one that gets the card layout; every other type gets the list
        // layout.
        if (i == 2) {
            return new CardItemViewHolder2(layoutInflaterFrom.inflate(R.layout.item_card_card, viewGroup, false));
        }
        return new ListItemViewHolder(layoutInflaterFrom.inflate(R.layout.item_card_list, viewGroup, false));
    }
}

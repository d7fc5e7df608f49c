/*
 * A RecyclerView adapter that serves two lists, chosen by mode. Mode 0 comes from the listener
 * constructor and binds CollectionEntryDraft rows from items as card rows that can be highlighted
 * when selected. Mode 1 comes from the SearchFragment constructor and binds set rows from
 * dataSource, with a leading all-sets row while selectionMode is on. The Object fields change
 * meaning with mode: in mode 0 selectedIds holds a Set of card ids, and in mode 1 it holds the
 * fragment. getItemCount, onCreateViewHolder and onBindViewHolder switch on the same mode, which
 * keeps row count, holder type and binding paired. Row clicks go to listener objects tagged with
 * numeric action codes.
 */
package app.ui.listeners;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardImages;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.SetCache;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class CardListAdapter2 extends RecyclerView.Adapter {

    /**
     * Fixed by the constructor: 0 from the listener constructor, 1 from the SearchFragment
     * constructor.
     */
    public final int mode;
    public final ArrayList items;
    /**
     * In mode 1 the constructor sets this to true, which adds the all-sets row; in mode 0
     * setSelection toggles it and turns highlighting on or off.
     */
    public boolean selectionMode;
    public Object selectedIds;
    public final Object dataSource;
    public final Object listener;

    public CardListAdapter2(CollectionSetMenuListener listener, CollectionSetMenuListener callback) {
        this.mode = 0;
        this.items = new ArrayList();
        this.selectionMode = false;
        // Starts as an empty set, so membership checks work before setSelection is first called.
        this.selectedIds = Collections.EMPTY_SET;
        this.dataSource = listener;
        this.listener = callback;
    }

    /**
     * Resets a row to the unselected look: full opacity, a 1 dp stroke in card_border and the
     * card_surface background. At density 3 the stroke is round(1 × 3) = 3 px. It is needed
     * because a recycled holder may still carry a selected row's 3 dp highlight.
     */
    public static void applyDefaultStyle(CardViewHolder h) {
        h.itemView.setAlpha(1f);
        MaterialCardView cv = h.cardView;
        if (cv == null) return;
        Context ctx = h.itemView.getContext();
        float d = ctx.getResources().getDisplayMetrics().density;
        cv.setStrokeWidth(Math.round(1 * d));
        cv.setStrokeColor(ctx.getColor(R.color.card_border));
        cv.setCardBackgroundColor(ctx.getColor(R.color.card_surface));
    }

    @Override
    public int getItemCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                ArrayList dataSource = (ArrayList) this.dataSource;
                // Mode 1 counts one extra row for the all-sets entry while selectionMode is on, so
                // 10 sets give 11 rows.
                return dataSource.size() + (this.selectionMode ? 1 : 0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.mode) {
            case 0:
                CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
                final CollectionEntryDraft entry = (CollectionEntryDraft) this.items.get(i);
                TextView nameText = cardViewHolder.nameText;
                TextView quantityBadge = cardViewHolder.quantityText;
                MaterialCardView cardView = cardViewHolder.cardView;
                TextView ownedText = cardViewHolder.ownedText;
                TextView textRarity = cardViewHolder.rarityText;
                TextView numberText = cardViewHolder.numberText;
                View priceView = cardViewHolder.itemView;
                View legacyPriceView = cardViewHolder.priceText;
                if (nameText != null) {
                    // The title uses the entry's name, or otherwise firstNonEmpty of the card id
                    // and an empty string.
                    String displayName = !TextUtils.isEmpty(entry.name)
                            ? entry.name
                            : AppUtils.firstNonEmpty(entry.cardId, "");
                    nameText.setText(displayName);
                }
                if (numberText != null) {
                    // The set label comes from firstNonEmpty of setName and setId; the view is
                    // hidden when the label is empty, so no blank line is left.
                    String setLabel = AppUtils.firstNonEmpty(entry.setName, entry.setId);
                    if (!TextUtils.isEmpty(setLabel)) {
                        numberText.setText(setLabel);
                        numberText.setVisibility(View.VISIBLE);
                    } else {
                        numberText.setVisibility(View.GONE);
                    }
                }
                if (textRarity != null) {
                    if (!TextUtils.isEmpty(entry.localId)) {
                        // The local number goes into the rarity view, formatted through
                        // collection_number_prefix.
                        textRarity.setText(priceView.getContext().getString(R.string.collection_number_prefix, entry.localId));
                        textRarity.setVisibility(View.VISIBLE);
                    } else {
                        textRarity.setVisibility(View.GONE);
                    }
                }
                if (legacyPriceView != null) {
                    // This list never shows a price, so the price view is always hidden.
                    legacyPriceView.setVisibility(View.GONE);
                }
                if (quantityBadge != null) {
                    // The quantity badge shows the favorite and bookmark flags instead: there is
                    // one label per flag and a combined label when both are set. The badge is
                    // hidden when neither flag is set.
                    String label = null;
                    if (entry.favorite && entry.bookmarked) {
                        label = "\u2605\uD83D\uDD16";
                    } else if (entry.favorite) {
                        label = "\u2605";
                    } else if (entry.bookmarked) {
                        label = "\uD83D\uDD16";
                    }
                    quantityBadge.setText(label != null ? label : "");
                    quantityBadge.setVisibility(label != null ? View.VISIBLE : View.GONE);
                }
                if (ownedText != null) {
                    // A negative ownedCount is clamped to 0, so it hides the duplicate line just
                    // like 0 does.
                    int duplicate = Math.max(0, entry.ownedCount);
                    if (duplicate > 0) {
                        ownedText.setText(priceView.getContext().getString(R.string.collection_duplicate_count, Integer.valueOf(duplicate)));
                        ownedText.setVisibility(View.VISIBLE);
                    } else {
                        ownedText.setVisibility(View.GONE);
                    }
                }
                int ownedCount = entry.ownedCount;
                // Applied before the selection check, so a recycled row always loses any earlier
                // highlight; only selected rows then get the thicker stroke.
                applyDefaultStyle(cardViewHolder);
                if (cardView != null && selectionMode) {
                    Set<String> selectedIds = (Set<String>) this.selectedIds;
                    if (selectedIds != null && selectedIds.contains(entry.cardId)) {
                        Context ctx = priceView.getContext();
                        TypedValue tv = new TypedValue();
                        // A fixed ARGB fallback, used when the theme gives no usable
                        // colorUpsellGold value.
                        int highlight = -11751600;
                        // Resolves references. A non-zero resourceId is read through getColor, and
                        // a failure there keeps the fallback. Otherwise an inline color type is
                        // taken from tv.data.
                        if (ctx.getTheme().resolveAttribute(R.attr.colorUpsellGold, tv, true)) {
                            if (tv.resourceId != 0) {
                                try {
                                    highlight = ctx.getColor(tv.resourceId);
                                } catch (Throwable ignored) {
                                }
                            } else if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
                                    && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                                highlight = tv.data;
                            }
                        }
                        float d = priceView.getContext().getResources().getDisplayMetrics().density;
                        cardView.setStrokeWidth(Math.round(3 * d));
                        // Keeps the highlight's RGB and forces the alpha to 0xE6 (230 of 255,
                        // about 90%), so 0xFF123456 becomes 0xE6123456.
                        cardView.setStrokeColor((highlight & 0x00ffffff) | 0xE6000000);
                    } else {
                        applyDefaultStyle(cardViewHolder);
                    }
                }
                PriceUtils.loadCardImageWithListener(cardViewHolder.image, entry.image, entry.cardId, entry.setId, entry.localId, entry.lang, null);
                // Both handlers are attached again on every bind, so a recycled row always acts on
                // its current entry: a click uses action 12 and a long-click uses action 2.
                priceView.setOnClickListener(new snackbar.ActionClickListener(this, entry, 12));
                priceView.setOnLongClickListener(new LongClickHandler(this, entry, 2));
                return;
            default:
                SetViewHolder setViewHolder = (SetViewHolder) viewHolder;
                View itemView = setViewHolder.itemView;
                CompoundButton button = setViewHolder.checkBox;
                ImageView imageView = setViewHolder.imageView;
                TextView codeText = setViewHolder.codeView;
                TextView labelText = setViewHolder.numberView;
                TextView titleText = setViewHolder.titleView;
                // In mode 1 this field holds the fragment, whose language and current setId drive
                // the binding below.
                SearchFragment fragment = (SearchFragment) this.selectedIds;
                boolean selected = this.selectionMode;
                String empty = "";
                // With selectionMode on, row 0 is the all-sets entry; it is checked when the
                // fragment has no setId.
                if (selected && i == 0) {
                    titleText.setText(fragment.getString(R.string.dex_list_all_sets));
                    labelText.setText("");
                    codeText.setText(fragment.getString(R.string.slide_show_all_code));
                    imageView.setImageResource(R.drawable.ic_grid_view_24);
                    button.setChecked(fragment.setId == null);
                    itemView.setOnClickListener(new actions.AdapterActionListener(this, 13));
                } else {
                    // Skips the all-sets row: with selectionMode on, adapter position 3 maps to
                    // list index 2.
                    int position = selected ? i - 1 : i;
                    ArrayList<SetListItem> list = (ArrayList<SetListItem>) this.dataSource;
                    final SetListItem set = list.get(position);
                    titleText.setText(!TextUtils.isEmpty(set.name) ? set.name : set.id);
                    String releaseDate = SetCache.getReleaseDate(fragment.requireContext(), fragment.language, set.id);
                    int sort = -1;
                    if (!TextUtils.isEmpty(releaseDate)) {
                        String date = releaseDate.trim();
                        // Cuts any time part after a 'T' or a space, so "2023-03-31T10:00:00"
                        // becomes "2023-03-31". Only an index above 0 counts, so a leading
                        // separator is left in place.
                        int timeIndex = date.indexOf('T');
                        if (timeIndex > 0) {
                            date = date.substring(0, timeIndex);
                        }
                        int spaceIndex = date.indexOf(' ');
                        if (spaceIndex > 0) {
                            date = date.substring(0, spaceIndex);
                        }
                        date = date.trim();
                        try {
                            String[] parts;
                            // Every accepted form is turned into a yyyymmdd integer. "2023-03-31",
                            // "2023/03/31" and "2023.03.31" read year first. "31/03/2023" and
                            // "31.03.2023" read day first. Each gives 20230331. Any other form, or
                            // any exception, leaves sort at -1.
                            if (date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")) {
                                parts = date.split("-");
                                sort = Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
                            } else if (date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}")) {
                                parts = date.split("/");
                                sort = Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
                            } else if (date.matches("[0-9]{1,2}/[0-9]{1,2}/[0-9]{4}")) {
                                parts = date.split("/");
                                sort = Integer.parseInt(parts[2]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[0]);
                            } else if (date.matches("[0-9]{1,2}\\.[0-9]{1,2}\\.[0-9]{4}")) {
                                parts = date.split("\\.");
                                sort = Integer.parseInt(parts[2]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[0]);
                            } else if (date.matches("[0-9]{4}\\.[0-9]{1,2}\\.[0-9]{1,2}")) {
                                parts = date.split("\\.");
                                sort = Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    // Only the year is shown: 20230331 / 10000 = 2023. An unparsed date shows an
                    // empty label.
                    labelText.setText(sort >= 0 ? String.valueOf(sort / 10000) : "");
                    // Locale.ROOT keeps the uppercasing of the code free of locale rules such as
                    // the Turkish dotted i.
                    codeText.setText(!TextUtils.isEmpty(set.id) ? set.id.toUpperCase(Locale.ROOT) : empty);
                    // The set symbol is preferred and the logo is the fallback.
                    String logoUrl = !TextUtils.isEmpty(set.symbol) ? set.symbol : set.logo;
                    CardImages.loadImageWithPlaceholder(imageView, logoUrl, fragment.language, set.id);
                    // TextUtils.equals accepts nulls, so a null setId leaves every set row
                    // unchecked.
                    button.setChecked(TextUtils.equals(fragment.setId, set.id));
                    itemView.setOnClickListener(new snackbar.ActionClickListener(this, set, 18));
                }
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        switch (this.mode) {
            case 0:
                return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_row, parent, false));
            default:
                return new SetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_setselection_button, parent, false));
        }
    }

    public void setSelection(boolean selectionMode, Set<String> selectedIds) {
        this.selectionMode = selectionMode;
        // Copies the ids into a new LinkedHashSet, so later changes to the caller's set do not
        // alter the highlighting.
        this.selectedIds = new LinkedHashSet<String>(selectedIds);
        int count = this.items.size();
        // Notifies only the items range, which is the mode 0 row count; an empty list sends no
        // notification.
        if (count > 0) {
            this.notifyItemRangeChanged(0, count);
        }
    }

    /**
     * The mode 1 constructor keeps the caller's list in items, binds from a copy of it in
     * dataSource and stores the fragment in selectedIds.
     */
    public CardListAdapter2(SearchFragment fragment, ArrayList cards, SetListener listener) {
        this.mode = 1;
        this.selectedIds = fragment;
        this.dataSource = new ArrayList();
        this.selectionMode = true;
        this.items = cards;
        ((ArrayList) this.dataSource).addAll(cards);
        this.listener = listener;
    }
}

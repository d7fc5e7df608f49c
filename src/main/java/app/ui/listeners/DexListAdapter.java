/*
 * Backs four different list screens with one RecyclerView adapter; the constructor that is used
 * fixes both mode and host. Every later step switches on mode. onCreateViewHolder picks a holder
 * from mode and view type, and onBindViewHolder casts the items entry and the host to that mode's
 * types, fills the views and attaches click listeners that carry action codes. The host screen
 * pushes fresh row lists through updateItems. That method handles the Pokédex mode and treats
 * every other mode as the variants screen. It skips the refresh when the filter key and the rows
 * are unchanged, and it scrolls to the top when the filter changes. Because the items list is
 * shared by all these steps, the host and the row type must always match the mode.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.handlers2.ActionDispatcher;
import snackbar.ActionClickListener;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.ui.CardPricesActivity;
import at.solmerel.pricedex.ui.CollectionWorthActivity;
import at.solmerel.pricedex.ui.PokedexActivity;
import at.solmerel.pricedex.ui.VariantsDexActivity;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionItem;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class DexListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    /**
     * Mode codes are 0 for collection worth, 1 for Pokédex, 2 for the set list and 3 for variants;
     * default branches in the switches serve mode 3. Only the constructors set this value.
     */
    public final int mode;
    /**
     * This is the screen or fragment that created the adapter. Bind and update code casts it back
     * to the concrete type for the mode, so a mismatched host fails at the cast.
     */
    public final Object host;
    /**
     * Holds the row models, which are CollectionItem, PokedexItem, CardSetEntry or VariantEvent
     * depending on mode. updateItems replaces the whole contents rather than merging.
     */
    public final ArrayList items;

    public DexListAdapter(VariantsDexActivity variantsDexActivity) {
        this.mode = 3;
        this.items = new ArrayList();
        this.host = variantsDexActivity;
    }

    public DexListAdapter(PokedexActivity pokedexActivity) {
        this.mode = 1;
        this.items = new ArrayList();
        this.host = pokedexActivity;
    }

    public DexListAdapter(CollectionWorthActivity collectionWorthActivity) {
        this.mode = 0;
        this.items = new ArrayList();
        this.host = collectionWorthActivity;
    }

    public DexListAdapter(SetListFragment setListFragment) {
        this.mode = 2;
        this.items = new ArrayList();
        this.host = setListFragment;
    }

    @Override
    public final int getItemCount() {
        // Every branch returns items.size(), so the row count does not depend on mode.
        switch (this.mode) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Mode 1 uses the PokedexItem's own viewType and mode 2 uses CardSetEntry.index.
        // onCreateViewHolder reads these values: 1 gives a region card in mode 1, and 0 gives a
        // header in mode 2. The other modes use a single view type.
        switch (this.mode) {
            case 1:
                return ((PokedexItem) this.items.get(i)).viewType;
            case 2:
                return ((CardSetEntry) this.items.get(i)).index;
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolderBase, int i) {
        switch (this.mode) {
            case 0:
                // This is a collection worth row. A CollectionItem carries a card, its total value
                // and the number of copies.
                PriceRowHolder priceRowHolder = (PriceRowHolder) viewHolderBase;
                CollectionWorthActivity collectionWorthActivity = (CollectionWorthActivity) this.host;
                CollectionItem collectionItem = (CollectionItem) this.items.get(i);
                CollectionCard collectionCard = collectionItem.card;
                double totalValue = collectionItem.total;
                int cardCount = collectionItem.count;
                TextView positionView = priceRowHolder.title;
                TextView worthView = priceRowHolder.priceText;
                TextView summaryView = priceRowHolder.setName;
                boolean showPosition = collectionItem.showPosition;
                // The rank number shows only once prices are known; for example, row index 0 shows
                // "1". Otherwise the field is blanked so that a recycled holder keeps no stale
                // rank.
                positionView.setText(showPosition ? String.valueOf(i + 1) : "");
                // When the card has no name, the card id is shown instead.
                priceRowHolder.subtitle.setText(!TextUtils.isEmpty(collectionCard.name) ? collectionCard.name : collectionCard.cardId);
                // The meta line joins the set name (or the set id when the name is empty) with a
                // card label built from localId. When localId is empty, null is passed so that no
                // label is added.
                priceRowHolder.cardNumber.setText(CardPricesActivity.joinWithSeparator(collectionWorthActivity.getString(R.string.collection_worth_card_meta), !TextUtils.isEmpty(collectionCard.setName) ? collectionCard.setName : collectionCard.setId, !TextUtils.isEmpty(collectionCard.localId) ? collectionWorthActivity.getString(R.string.card_label, new Object[]{collectionCard.localId}) : null));
                if (showPosition) {
                    // The average is total divided by count; for example, 30.0 over 4 cards gives
                    // 7.5. A count of 0 gives 0.0 instead of dividing by zero.
                    summaryView.setText(collectionWorthActivity.getString(R.string.collection_worth_set_summary, new Object[]{Integer.valueOf(cardCount), collectionWorthActivity.priceFormat.format(cardCount > 0 ? totalValue / ((double) cardCount) : 0.0d)}));
                    worthView.setText(collectionWorthActivity.priceFormat.format(totalValue));
                } else {
                    // Before prices arrive, the row shows only the owned-count plural and a
                    // loading text in place of the worth.
                    summaryView.setText(collectionWorthActivity.getResources().getQuantityString(R.plurals.accounts_owned_count, cardCount, new Object[]{Integer.valueOf(cardCount)}));
                    worthView.setText(R.string.set_loading_prices);
                }
                PriceUtils.loadCardImageWithListener(priceRowHolder.icon, collectionCard.image, collectionCard.cardId, collectionCard.setId, collectionCard.localId, collectionCard.lang, null);
                // Action code 14 carries the card, so a tap acts on this row's card.
                priceRowHolder.itemView.setOnClickListener(new ActionClickListener(this, collectionCard, 14));
                return;
            case 1:
                PokedexItem pokedexItem = (PokedexItem) this.items.get(i);
                // CardViewHolder5 is created for view type 1 and shows a region or group card with
                // a progress bar.
                if (viewHolderBase instanceof CardViewHolder5) {
                    CardViewHolder5 cardViewHolder5 = (CardViewHolder5) viewHolderBase;
                    MaterialCardView materialCardView = cardViewHolder5.cardView;
                    TextView titleView = cardViewHolder5.titleView;
                    String modifierName = pokedexItem.title;
                    at.solmerel.pricedex.util.DexRegion region = pokedexItem.region;
                    boolean isPurple = pokedexItem.isPurple;
                    titleView.setText(modifierName);
                    cardViewHolder5.subtitleView.setText(pokedexItem.subtitle);
                    int collected = pokedexItem.collected, total = pokedexItem.total;
                    PokedexActivity pokedexActivity = (PokedexActivity) cardViewHolder5.adapter.host;
                    // The percentage is rounded. For example, 37 collected of 151 gives 3700/151 =
                    // 24.5, which rounds to 25. A total of 0 or less gives 0 instead of dividing
                    // by zero.
                    int progressPercent = total <= 0 ? 0 : Math.round((collected * 100f) / total);
                    ProgressBar progressBar = cardViewHolder5.progressBar;
                    progressBar.setMax(100);
                    progressBar.setProgress(progressPercent);
                    cardViewHolder5.countView.setText(pokedexActivity.getString(R.string.dex_set_progress, progressPercent));
                    // 0 is View.VISIBLE.
                    progressBar.setVisibility(0);
                    ImageView imageView = cardViewHolder5.imageView;
                    imageView.setImageResource(R.drawable.ic_collections_bookmark);
                    // The color is chosen in order: isGreen first, then isPurple, then a null
                    // region falls back to green. After that, lower-cased region names are matched
                    // by substring, and any unmatched name also gets green.
                    int defaultColor;
                    if (pokedexItem.isGreen) {
                        defaultColor = Color.parseColor("#3F8F5A");
                    } else if (isPurple) {
                        defaultColor = Color.parseColor("#7B61A8");
                    } else if (region == null) {
                        defaultColor = Color.parseColor("#3F8F5A");
                    } else {
                        // Each game region has its own accent color
                        String regionName = region.name.toLowerCase(Locale.ROOT);
                        if (regionName.contains("kanto")) {
                            defaultColor = Color.parseColor("#D95C5C");
                        } else if (regionName.contains("johto")) {
                            defaultColor = Color.parseColor("#D19A36");
                        } else if (regionName.contains("hoenn")) {
                            defaultColor = Color.parseColor("#3E83C4");
                        } else if (regionName.contains("sinnoh")) {
                            defaultColor = Color.parseColor("#6B78B8");
                        } else if (regionName.contains("unova")) {
                            defaultColor = Color.parseColor("#56606A");
                        } else if (regionName.contains("kalos")) {
                            defaultColor = Color.parseColor("#4F86C6");
                        } else if (regionName.contains("alola")) {
                            defaultColor = Color.parseColor("#E58A3A");
                        } else if (regionName.contains("galar")) {
                            defaultColor = Color.parseColor("#8D5AA6");
                        } else if (regionName.contains("hisui")) {
                            defaultColor = Color.parseColor("#5E8D74");
                        } else if (regionName.contains("paldea")) {
                            defaultColor = Color.parseColor("#C0677A");
                        } else {
                            defaultColor = Color.parseColor("#3F8F5A");
                        }
                    }
                    imageView.setImageTintList(ColorStateList.valueOf(defaultColor));
                    // Math.round(35.7f) is 36 of 255, so the circle behind the icon is a faint,
                    // about 14 percent opaque version of the accent color.
                    int alpha = Math.round(35.7f);
                    GradientDrawable background = new GradientDrawable();
                    // Shape 1 is GradientDrawable.OVAL.
                    background.setShape(1);
                    background.setColor(Color.argb(alpha, Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)));
                    cardViewHolder5.frameLayout.setBackground(background);
                    materialCardView.setClickable(true);
                    materialCardView.setFocusable(true);
                    // Holders are recycled, so the old listener is cleared first. A row that is
                    // not green, not purple and has no region stays without a click action.
                    materialCardView.setOnClickListener(null);
                    if (pokedexItem.isGreen) {
                        // Green rows use PokedexClickListener code 0 and purple rows use code 1.
                        // Region rows use ActionClickListener code 25 with the item.
                        materialCardView.setOnClickListener(new PokedexClickListener(cardViewHolder5, 0));
                        return;
                    } else if (pokedexItem.isPurple) {
                        materialCardView.setOnClickListener(new PokedexClickListener(cardViewHolder5, 1));
                        return;
                    } else if (pokedexItem.region != null) {
                        materialCardView.setOnClickListener(new ActionClickListener(cardViewHolder5, pokedexItem, 25));
                        return;
                    }
                    return;
                } else if (viewHolderBase instanceof CardViewHolder4) {
                    CardViewHolder4 cardViewHolder4 = (CardViewHolder4) viewHolderBase;
                    ImageView image = cardViewHolder4.image;
                    DexListAdapter adapter = cardViewHolder4.adapter;
                    at.solmerel.pricedex.util.PokedexTarget target = pokedexItem.target;
                    // When target is null, nothing is rebound, so the recycled views keep their
                    // previous content.
                    if (target != null) {
                        // 8 is View.GONE.
                        cardViewHolder4.progress.setVisibility(8);
                        cardViewHolder4.nameText.setText(target.name);
                        cardViewHolder4.numberText.setText(((PokedexActivity) adapter.host).getString(R.string.dex_pokemon_number_format_type4, new Object[]{target.dexNumber}));
                        // useAlternateLabel chooses between the two source labels shown in the
                        // price slot.
                        cardViewHolder4.priceText.setText(((PokedexActivity) adapter.host).getString(pokedexItem.useAlternateLabel ? R.string.dex_pokabattlerie_label : R.string.dex_progress_pokeapi_label));
                        image.setImageTintList(null);
                        cardViewHolder4.frame.setBackgroundResource(R.drawable.bg_dex_pokemon_frame_external);
                        cardViewHolder4.progressSecondary.setVisibility(0);
                        // The artwork is drawn at 28 percent opacity.
                        image.setAlpha(0.28f);
                        // The official-artwork URL is built from the dex number. For example,
                        // number 25 loads ".../official-artwork/25.png". ActionDispatcher code 17
                        // on this holder is passed to the loader as its callback.
                        PriceUtils.loadImageWithPlaceholder(image, "https://raw.githubusercontent.com/PokeAPI/sprites/master/sprites/pokemon/other/official-artwork/" + target.dexNumber + ".png", new ActionDispatcher(cardViewHolder4, 17));
                        // Action code 24 carries the target, so a tap acts on that Pokémon.
                        cardViewHolder4.card.setOnClickListener(new ActionClickListener(cardViewHolder4, target, 24));
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 2:
                CardSetEntry cardSetEntry = (CardSetEntry) this.items.get(i);
                // Header rows get view type 0 from CardSetEntry.index.
                if (viewHolderBase instanceof HeaderViewHolder) {
                    // The header label follows the series of the set listed right below it
                    int nextIndex = i + 1;
                    // nextSetId is null when the header is the last row or when the next entry has
                    // no set item.
                    String nextSetId = (nextIndex >= this.items.size() || ((CardSetEntry) this.items.get(nextIndex)).item == null) ? null : ((CardSetEntry) this.items.get(nextIndex)).item.id;
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolderBase;
                    String headerText = cardSetEntry.name;
                    // Without a following set, the header keeps its own entry name.
                    if (nextSetId != null) {
                        Context context = ((SetListFragment) this.host).requireContext();
                        String sectionName = PriceUtils.seriesForSetId(nextSetId);
                        // Three known series names are swapped for localized strings. Any other
                        // series name from seriesForSetId is shown exactly as returned.
                        switch (sectionName) {
                            case "Trainer Kits":
                                sectionName = context.getString(R.string.section_trainer_kits);
                                break;
                            case "Mega Evolution":
                                sectionName = context.getString(R.string.section_mega_evolution);
                                break;
                            case "Other":
                                sectionName = context.getString(R.string.section_other);
                                break;
                        }
                        headerText = sectionName;
                    }
                    // A null header text becomes an empty string so that a recycled holder does
                    // not keep old text.
                    headerViewHolder.title.setText(headerText != null ? headerText : "");
                    return;
                } else if (viewHolderBase instanceof SetListViewHolder) {
                    SetListViewHolder setListViewHolder = (SetListViewHolder) viewHolderBase;
                    SetListItem setListItem = cardSetEntry.item;
                    TextView idView = setListViewHolder.price;
                    TextView yearView = setListViewHolder.subtitle;
                    SetListFragment setListFragment = setListViewHolder.adapter;
                    // A null item leaves the recycled row unchanged.
                    if (setListItem != null) {
                        setListViewHolder.title.setText(!TextUtils.isEmpty(setListItem.name) ? setListItem.name : setListFragment.getString(R.string.unknown_set));
                        String releaseDate = setListItem.releaseDate;
                        String year = null;
                        // The year is the first four characters only when they are all digits. For
                        // example, "2023-03-31" gives "2023", while "TBA" or a date starting
                        // "20x1" gives no year, and the year view is then hidden with 8 (GONE).
                        if (!TextUtils.isEmpty(releaseDate) && releaseDate.length() >= 4) {
                            String prefix = releaseDate.substring(0, 4);
                            if (prefix.matches("\\d{4}")) {
                                year = prefix;
                            }
                        }
                        yearView.setText(!TextUtils.isEmpty(year) ? year : "");
                        yearView.setVisibility(!TextUtils.isEmpty(year) ? 0 : 8);
                        idView.setText(!TextUtils.isEmpty(setListItem.id) ? setListItem.id : "");
                        // The id view is hidden when the set has no id, so the row does not show
                        // an empty field.
                        idView.setVisibility(!TextUtils.isEmpty(setListItem.id) ? 0 : 8);
                        // The set symbol is preferred, and the logo is used only when the symbol
                        // is empty.
                        String logoUrl = !TextUtils.isEmpty(setListItem.symbol) ? setListItem.symbol : setListItem.logo;
                        ImageView setImage = setListViewHolder.image;
                        String language = setListFragment.language;
                        // When the fragment has no language, "en" is passed to the image loader
                        // together with the set id.
                        at.solmerel.pricedex.util.CardImages.loadImageWithPlaceholder(setImage, logoUrl, language != null ? language : "en", setListItem.id);
                        // Action code 27 carries the set item, so a tap opens that set.
                        setListViewHolder.itemView.setOnClickListener(new ActionClickListener(setListViewHolder, setListItem, 27));
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                // The default branch serves mode 3, variant rows.
                CardViewHolder3 cardViewHolder3 = (CardViewHolder3) viewHolderBase;
                VariantEvent variantEvent = (VariantEvent) this.items.get(i);
                ImageView thumbnail = cardViewHolder3.thumbnail;
                VariantsDexActivity variantsDexActivity = (VariantsDexActivity) cardViewHolder3.adapter.host;
                // The progress bar is hidden for variant rows.
                cardViewHolder3.progressBar.setVisibility(8);
                TextView nameView = cardViewHolder3.nameView;
                String name = variantEvent.name;
                int imageRes = variantEvent.imageRes;
                nameView.setText(name);
                cardViewHolder3.numberView.setText(variantEvent.subtitle);
                cardViewHolder3.priceView.setText(variantEvent.priceText);
                // Remote artwork is used when kind is nonzero or when no local drawable is given,
                // with 3dp padding. Only kind 0 with a drawable takes the local branch, which uses
                // 8dp padding.
                if (variantEvent.kind != 0 || imageRes == 0) {
                    int padding = variantsDexActivity.dpToPx(3);
                    thumbnail.setPadding(padding, padding, padding, padding);
                    PriceUtils.loadImageWithPlaceholder(thumbnail, "https://raw.githubusercontent.com/PokeAPI/sprites/master/sprites/pokemon/other/official-artwork/" + variantEvent.dexNumber + ".png", null);
                } else {
                    // Cancel any pending remote load before showing the local drawable
                    com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(thumbnail.getContext());
                    requestManager.clear(thumbnail);
                    // The old drawable is dropped before the resource is set, so nothing from the
                    // cleared request remains.
                    thumbnail.setImageDrawable(null);
                    thumbnail.setImageResource(imageRes);
                    int localPadding = variantsDexActivity.dpToPx(8);
                    thumbnail.setPadding(localPadding, localPadding, localPadding, localPadding);
                }
                // Action code 28 carries the variant event for the tap.
                cardViewHolder3.cardView.setOnClickListener(new ActionClickListener(cardViewHolder3, variantEvent, 28));
                return;
        }
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Mode 1 and the variants mode inflate the same item_pokedex_row layout. In mode 1, view
        // type 1 gets CardViewHolder5 and all other types get CardViewHolder4. In mode 2, type 0
        // is a header and the rest are set rows.
        switch (this.mode) {
            case 0:
                return new PriceRowHolder(android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_collection_worth_row, viewGroup, false));
            case 1:
                View view = android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pokedex_row, viewGroup, false);
                return i == 1 ? new CardViewHolder5(this, view) : new CardViewHolder4(this, view);
            case 2:
                LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
                if (i == 0) {
                    return new HeaderViewHolder(from.inflate(R.layout.card_header, viewGroup, false));
                }
                return new SetListViewHolder((SetListFragment) this.host, from.inflate(R.layout.card_set_list, viewGroup, false));
            default:
                View variantView = android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pokedex_row, viewGroup, false);
                return new CardViewHolder3(this, variantView);
        }
    }

    /**
     * The filter key is compared with the one stored on the host from the previous call. When the
     * key matches and every row compares equal, the call returns without notifying. Otherwise the
     * list is replaced, and the view jumps to the top only when a previous key existed and
     * differs.
     */
    public void updateItems(List list) {
        switch (this.mode) {
            case 1:
                PokedexActivity pokedexActivity = (PokedexActivity) this.host;
                // The key joins the browse mode, the region name (empty when no region is
                // selected) and the search query with "|". For example, region Kanto and query
                // "pi" give "<mode>|Kanto|pi".
                StringBuilder sb = new StringBuilder();
                sb.append(pokedexActivity.browseMode);
                sb.append("|");
                at.solmerel.pricedex.util.DexRegion dexRegion = pokedexActivity.selectedRegion;
                sb.append(dexRegion == null ? "" : dexRegion.name);
                sb.append("|");
                sb.append(pokedexActivity.searchQuery);
                String filterKey = sb.toString();
                boolean sameFilter = filterKey.equals(pokedexActivity.pendingQuery);
                // On the first call pendingQuery is null, so the list is filled without scrolling.
                boolean scrollToTop = pokedexActivity.pendingQuery != null && !sameFilter;
                // pendingQuery holds the previous filter key between calls.
                pokedexActivity.pendingQuery = filterKey;

                // Skip the refresh when the filter and all rows are unchanged
                if (sameFilter && this.items.size() == list.size()) {
                    boolean same = true;
                    for (int index = 0; index < this.items.size(); index++) {
                        PokedexItem a = (PokedexItem) this.items.get(index);
                        PokedexItem b = (PokedexItem) list.get(index);
                        // Rows count as equal when view type, collected, total, alternate-label
                        // flag, title and subtitle all match. Any difference forces a full
                        // refresh.
                        if (a.viewType != b.viewType || a.collected != b.collected || a.total != b.total || a.useAlternateLabel != b.useAlternateLabel || !Objects.equals(a.title, b.title) || !Objects.equals(a.subtitle, b.subtitle)) {
                            same = false;
                            break;
                        }
                        // Targets must either both be null or agree on dex number and name.
                        if (a.target != null) {
                            if (b.target == null || a.target.dexNumber != b.target.dexNumber || !a.target.name.equals(b.target.name)) {
                                same = false;
                                break;
                            }
                        } else if (b.target != null) {
                            same = false;
                            break;
                        }
                    }
                    if (same) {
                        return;
                    }
                }

                // When anything differs, the whole list is swapped and a full change is notified,
                // not a per-row diff.
                this.items.clear();
                this.items.addAll(list);
                notifyDataSetChanged();
                if (scrollToTop) {
                    pokedexActivity.recyclerView.scrollToPosition(0);
                    return;
                }
                return;
            default:
                // The variants screen follows the same scheme. Its key joins mode, key and search
                // query, and the previous key is stored in the activity's label field.
                VariantsDexActivity variantsDexActivity = (VariantsDexActivity) this.host;
                String variantFilterKey = variantsDexActivity.mode + "|" + variantsDexActivity.key + "|" + variantsDexActivity.searchQuery;
                boolean sameVariantFilter = variantFilterKey.equals(variantsDexActivity.label);
                boolean scrollVariantsToTop = variantsDexActivity.label != null && !sameVariantFilter;
                variantsDexActivity.label = variantFilterKey;

                if (sameVariantFilter && this.items.size() == list.size()) {
                    boolean same = true;
                    for (int index = 0; index < this.items.size(); index++) {
                        VariantEvent a = (VariantEvent) this.items.get(index);
                        VariantEvent b = (VariantEvent) list.get(index);
                        // Variant rows are compared on kind, key, dex number, name, subtitle and
                        // price text.
                        if (a.kind != b.kind || !a.key.equals(b.key) || a.dexNumber != b.dexNumber || !a.name.equals(b.name) || !a.subtitle.equals(b.subtitle) || !a.priceText.equals(b.priceText)) {
                            same = false;
                            break;
                        }
                    }
                    if (same) {
                        return;
                    }
                }

                // After any difference the list is swapped, and the view scrolls to the top only
                // when a previous key existed and has changed.
                this.items.clear();
                this.items.addAll(list);
                notifyDataSetChanged();
                if (scrollVariantsToTop) {
                    variantsDexActivity.recyclerView.scrollToPosition(0);
                    return;
                }
                return;
        }
    }
}

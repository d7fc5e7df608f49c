/*
 * Binds card rows for four screens from one RecyclerView ListAdapter. The constructor overload
 * fixes viewMode, the diff callback variant and the host activity, and onCreateViewHolder,
 * getItemViewType and both onBindViewHolder methods all switch on viewMode. Browse mode also
 * splits on the host's own viewMode into a compact row or an expanded card. Timeline mode derives
 * date headers and connector lines from neighbouring items, owned mode summarizes owned copies,
 * and pick-print mode builds a list of candidate image URLs. Each bind casts the host to the
 * screen type that viewMode implies, so host and viewMode must stay paired as each constructor
 * sets them.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.ui.CollectionTimelineActivity;
import at.solmerel.pricedex.ui.OwnedCardsActivity;
import at.solmerel.pricedex.ui.PickPrintActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardCopy;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.PriceUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Shared list adapter; {@link #viewMode} selects the screen it serves:
 * 0 = browse cards, 1 = collection timeline, 2 = owned cards, 3 = pick print.
 */
public final class CardListAdapter3 extends ListAdapter {
    /**
     * Screen that owns the list. Binding reads its strings, language and helper methods, and casts
     * it to the activity class matching viewMode.
     */
    public final AppCompatActivity host;
    /**
     * Set once per constructor and never changed. Every switch in this class dispatches on it, and
     * pick-print mode (3) is reached through the default branches.
     */
    public final int viewMode;

    /**
     * Each constructor pairs exactly one host type with one viewMode and one diff callback
     * variant, which is what makes the later casts of host succeed.
     */
    public CardListAdapter3(CollectionTimelineActivity collectionTimelineActivity) {
        super(new ItemCompareCallback(2));
        this.viewMode = 1;
        this.host = collectionTimelineActivity;
    }

    public CardListAdapter3(OwnedCardsActivity ownedCardsActivity) {
        super(new ItemCompareCallback(3));
        this.viewMode = 2;
        this.host = ownedCardsActivity;
    }

    public CardListAdapter3(PickPrintActivity pickPrintActivity) {
        super(new ItemCompareCallback(4));
        this.viewMode = 3;
        this.host = pickPrintActivity;
    }

    public CardListAdapter3(BrowseCardsActivity browseCardsActivity) {
        super(new ItemCompareCallback(0));
        this.viewMode = 0;
        this.host = browseCardsActivity;
    }

    /**
     * In browse mode the row type comes from the host's current viewMode rather than from the
     * item, so all rows share one type at a time. onCreateViewHolder treats type 1 as the expanded
     * card and any other value as the compact row. The other modes keep the default single type.
     */
    @Override
    public int getItemViewType(int position) {
        switch (this.viewMode) {
            case 0:
                return ((BrowseCardsActivity) this.host).viewMode;
            default:
                return super.getItemViewType(position);
        }
    }

    /**
     * Fills one row from getItem(position). The holder class is whatever onCreateViewHolder built
     * for this viewMode, and each branch casts it accordingly, so the two methods must change
     * together.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderBase, final int position) {
        // Timeline and owned branches cast this local. Browse and pick-print reach the host
        // through the holder's adapter field, which onCreateViewHolder sets to this same adapter.
        final AppCompatActivity actionTarget = this.host;
        switch (this.viewMode) {
            case 0: {
                final SearchCard searchCard = (SearchCard) getItem(position);
                // Expanded holders exist only when onCreateViewHolder received view type 1, which
                // is the host's viewMode at creation time.
                if (viewHolderBase instanceof ExpandedCardHolder) {
                    ExpandedCardHolder expandedCardHolder = (ExpandedCardHolder) viewHolderBase;
                    // The search result is copied into a CollectionCard so the shared bindCardView
                    // helper, which owned mode also uses, can draw it. Fields not set here keep
                    // their defaults.
                    CollectionCard collectionCard = new CollectionCard();
                    collectionCard.cardId = searchCard.id;
                    collectionCard.name = searchCard.name;
                    collectionCard.localId = searchCard.localId;
                    collectionCard.image = searchCard.image;
                    final CardListAdapter3 adapter = expandedCardHolder.adapter;
                    BrowseCardsActivity browseCardsActivity = (BrowseCardsActivity) adapter.host;
                    collectionCard.lang = browseCardsActivity.language;
                    collectionCard.setId = BrowseCardsActivity.getSetId(searchCard);
                    collectionCard.setName = browseCardsActivity.getSetName(searchCard);
                    UiHelpers.bindCardView(expandedCardHolder.cardView, collectionCard, browseCardsActivity.language, false);
                    expandedCardHolder.itemView.setOnClickListener(new snackbar.ActionClickListener(adapter, searchCard, 4));
                } else {
                    CardViewHolder2 cardViewHolder = (CardViewHolder2) viewHolderBase;
                    TextView numberView = cardViewHolder.numberText;
                    TextView rarityView = cardViewHolder.rarityText;
                    TextView nameView = cardViewHolder.nameText;
                    CardListAdapter3 adapter = cardViewHolder.adapter;
                    BrowseCardsActivity browseCardsActivity = (BrowseCardsActivity) adapter.host;
                    // large is 1 when the host's viewMode is 0. It picks 16 sp text with 14 by 12
                    // dp padding, against 13 sp text with 10 by 10 dp padding otherwise.
                    int large = browseCardsActivity.viewMode == 0 ? 1 : 0;
                    int horizontalDp = large != 0 ? 14 : 10;
                    int verticalDp = large != 0 ? 12 : 10;
                    nameView.setTextSize(large != 0 ? 16.0f : 13.0f);
                    // Padding goes on the name's parent container and is skipped when that parent
                    // is not a View.
                    View parent = nameView.getParent() instanceof View ? (View) nameView.getParent() : null;
                    if (parent != null) {
                        // Density turns dp into pixels with rounding. For example, density 2.75
                        // times 14 dp is 38.5, which rounds to 39 px.
                        int horizontalPadding = Math.round(browseCardsActivity.getResources().getDisplayMetrics().density * horizontalDp);
                        int verticalPadding = Math.round(browseCardsActivity.getResources().getDisplayMetrics().density * verticalDp);
                        parent.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    }
                    // A null or empty name falls back to the unknown_card string.
                    nameView.setText(!TextUtils.isEmpty(searchCard.name) ? searchCard.name : browseCardsActivity.getString(R.string.unknown_card));
                    String setId = BrowseCardsActivity.getSetId(searchCard);
                    String setName = browseCardsActivity.getSetName(searchCard);
                    // Both detail views may be absent from the layout, hence the null checks. The
                    // first shows the prefixed localId or the na string. The second shows the set
                    // name, or unknown_card when the set name is empty.
                    if (rarityView != null) {
                        rarityView.setText(!TextUtils.isEmpty(searchCard.localId)
                                ? browseCardsActivity.getString(R.string.number_with_prefix, searchCard.localId)
                                : browseCardsActivity.getString(R.string.na));
                        rarityView.setVisibility(View.VISIBLE);
                    }
                    if (numberView != null) {
                        numberView.setText(TextUtils.isEmpty(setName) ? browseCardsActivity.getString(R.string.unknown_card) : setName);
                        numberView.setVisibility(View.VISIBLE);
                    }
                    // Price, owned and quantity views are hidden on every bind of this row. Each
                    // hide is skipped if the layout lacks that view.
                    View priceView = cardViewHolder.priceText;
                    if (priceView != null) {
                        priceView.setVisibility(View.GONE);
                    }
                    View setView = cardViewHolder.ownedText;
                    if (setView != null) {
                        setView.setVisibility(View.GONE);
                    }
                    View priceBadgeView = cardViewHolder.quantityText;
                    if (priceBadgeView != null) {
                        priceBadgeView.setVisibility(View.GONE);
                    }
                    // The browse language is passed along, and there is no load listener.
                    PriceUtils.loadCardImageWithListener(cardViewHolder.image, searchCard.image, searchCard.id, setId, searchCard.localId, browseCardsActivity.language, null);
                    cardViewHolder.itemView.setOnClickListener(new snackbar.ActionClickListener(adapter, searchCard, 4));
                }
                break;
            }
            case 1: {
                TimelineItemHolder timelineItemHolder = (TimelineItemHolder) viewHolderBase;
                TextView dateHeader = timelineItemHolder.dateHeader;
                CollectionTimelineActivity collectionTimelineActivity = (CollectionTimelineActivity) actionTarget;
                final CollectionCard collectionCard = (CollectionCard) getItem(position);
                CollectionCard previousCard;
                // The first row has no previous item, which forces a date header there.
                if (position > 0) {
                    previousCard = (CollectionCard) getItem(position - 1);
                } else {
                    previousCard = null;
                }
                // A date header starts each new day in the timeline
                boolean newDay = previousCard == null
                        || !TextUtils.equals(CollectionTimelineActivity.formatDate(previousCard.updatedAt), CollectionTimelineActivity.formatDate(collectionCard.updatedAt));
                TextView infoLabel = timelineItemHolder.infoLabel;
                // Days are compared through their formatted strings, and only against the previous
                // row. Two same-day items therefore share one header only when they are adjacent
                // in the list.
                dateHeader.setVisibility(newDay ? View.VISIBLE : View.GONE);
                dateHeader.setText(newDay ? CollectionTimelineActivity.formatDate(collectionCard.updatedAt) : null);
                // Under a header the top connector turns INVISIBLE, which keeps its space, so the
                // line only links rows of the same day. Both lines are set on every bind because
                // holders are recycled.
                timelineItemHolder.topLine.setVisibility(newDay ? View.INVISIBLE : View.VISIBLE);
                int bottomVisibility = View.VISIBLE;
                View bottomLine = timelineItemHolder.bottomLine;
                // The last row hides its bottom connector so the timeline ends at the final item.
                if (position == getItemCount() - 1) {
                    bottomVisibility = View.INVISIBLE;
                }
                bottomLine.setVisibility(bottomVisibility);
                // The badge is the first that applies in this order: owned count above 0,
                // favorite, bookmarked, and otherwise the liked badge.
                timelineItemHolder.ownedLabel.setText(collectionCard.ownedCount > 0 ? collectionTimelineActivity.getString(R.string.owned_badge) : collectionCard.favorite ? collectionTimelineActivity.getString(R.string.favorite_badge) : collectionCard.bookmarked ? collectionTimelineActivity.getString(R.string.bookmark_badge) : collectionTimelineActivity.getString(R.string.liked_badge));
                TextView nameLabel = timelineItemHolder.nameLabel;
                // An empty name falls back to the card id.
                String name = collectionCard.name;
                if (TextUtils.isEmpty(name)) {
                    name = collectionCard.cardId;
                }
                nameLabel.setText(name);
                // The info line joins "#localId" and the set name with a middle dot. For example,
                // localId 25 and set Base give "#25 · Base". With neither value the label is
                // hidden, since 8 is View.GONE and 0 is VISIBLE.
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(collectionCard.localId)) {
                    sb.append('#');
                    sb.append(collectionCard.localId);
                }
                if (!TextUtils.isEmpty(collectionCard.setName)) {
                    if (sb.length() > 0) {
                        sb.append(" · ");
                    }
                    sb.append(collectionCard.setName);
                }
                infoLabel.setText(sb);
                infoLabel.setVisibility(sb.length() > 0 ? 0 : 8);
                // Style 3 is DateFormat.SHORT, so priceLabel receives the short local time of
                // updatedAt.
                DateFormat timeFormat = DateFormat.getTimeInstance(3);
                Date date = new Date(collectionCard.updatedAt);
                timelineItemHolder.priceLabel.setText(timeFormat.format(date));
                // The image language falls back to the host's languageCode when the card has none.
                PriceUtils.loadCardImageWithCallback(timelineItemHolder.image, collectionCard.image, collectionCard.cardId, collectionCard.setId, collectionCard.localId, TextUtils.isEmpty(collectionCard.lang) ? collectionTimelineActivity.languageCode : collectionCard.lang, null);
                timelineItemHolder.clickTarget.setOnClickListener(new snackbar.ActionClickListener(this, collectionCard, 13));
                break;
            }
            case 2: {
                CardHolder cardHolder = (CardHolder) viewHolderBase;
                CollectionCard collectionCard = (CollectionCard) getItem(position);
                OwnedCardsActivity ownedCardsActivity = (OwnedCardsActivity) actionTarget;
                UiHelpers.bindCardView(cardHolder, collectionCard, ownedCardsActivity.currencyCode, true);
                final View itemView = cardHolder.itemView;
                TextView ownedText = cardHolder.ownedText;
                String text;
                // Without per-copy data the text is the upper-cased language, if present, plus the
                // quantity clamped at zero. For example, lang "en" with count -1 gives "EN" and a
                // quantity of 0, joined by " · ".
                if (collectionCard.ownedCopies == null || collectionCard.ownedCopies.isEmpty()) {
                    ArrayList parts = new ArrayList();
                    if (!TextUtils.isEmpty(collectionCard.lang)) {
                        parts.add(collectionCard.lang.toUpperCase(Locale.ROOT));
                    }
                    parts.add(ownedCardsActivity.getString(R.string.qty_value, new Object[]{Integer.valueOf(Math.max(0, collectionCard.ownedCount))}));
                    text = TextUtils.join(" · ", parts);
                } else {
                    // One line per owned copy, at most two, then a "more" line
                    ArrayList lines = new ArrayList();
                    int shown = 0;
                    Iterator<CardCopy> iterator = collectionCard.ownedCopies.iterator();
                    while (iterator.hasNext()) {
                        CardCopy copy = iterator.next();
                        // Null copies are skipped and produce no line.
                        if (copy == null) {
                            continue;
                        }
                        ArrayList parts = new ArrayList();
                        // Condition and version are normalized first, then known codes are swapped
                        // for localized strings.
                        String languageLabel = ownedCardsActivity.languageLabel(copy.language);
                        String condition = AppUtils.normalizeAbbreviation(copy.condition);
                        String version = AppUtils.normalizeCondition(copy.version);
                        // Recognized condition codes become resource strings. Any other normalized
                        // value is shown as it is.
                        if (condition != null) {
                            switch (condition) {
                                case "NM":
                                    condition = ownedCardsActivity.getString(2131886546);
                                    break;
                                case "HP":
                                    condition = ownedCardsActivity.getString(2131886543);
                                    break;
                                case "MP":
                                    condition = ownedCardsActivity.getString(2131886545);
                                    break;
                                case "LP":
                                    condition = ownedCardsActivity.getString(2131886544);
                                    break;
                                case "DMG":
                                    condition = ownedCardsActivity.getString(2131886542);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The same mapping applies to print versions. Unmatched versions stay as
                        // normalized text.
                        if (version != null) {
                            switch (version) {
                                case "1st edition":
                                    version = ownedCardsActivity.getString(2131887181);
                                    break;
                                case "1st edition holo":
                                    version = ownedCardsActivity.getString(2131887180);
                                    break;
                                case "holo":
                                    version = ownedCardsActivity.getString(2131887182);
                                    break;
                                case "reverse":
                                    version = ownedCardsActivity.getString(2131887206);
                                    break;
                                case "normal":
                                    version = ownedCardsActivity.getString(2131887205);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (!TextUtils.isEmpty(languageLabel)) {
                            parts.add(languageLabel);
                        }
                        if (!TextUtils.isEmpty(condition)) {
                            parts.add(condition);
                        }
                        if (!TextUtils.isEmpty(version)) {
                            parts.add(version);
                        }
                        // A legacy copy, or one with no language, condition or version, gets the
                        // no-print-set badge, so the line is never empty.
                        if (copy.legacy || parts.isEmpty()) {
                            parts.add(ownedCardsActivity.getString(R.string.no_print_set_badge));
                        }
                        String line = TextUtils.join(" · ", parts);
                        // A quantity of 3 appends "  ×3". A quantity of 1 or less adds nothing.
                        if (copy.quantity > 1) {
                            line = new StringBuilder(line).append("  ×").append(copy.quantity).toString();
                        }
                        lines.add(line);
                        // Stops after two lines.
                        if (++shown >= 2) {
                            break;
                        }
                    }
                    // The "more" line counts what was not shown. For example, five copies with two
                    // lines shown add a count of 3.
                    if (collectionCard.ownedCopies.size() > shown) {
                        lines.add(ownedCardsActivity.getString(R.string.more_copies_count, new Object[]{Integer.valueOf(collectionCard.ownedCopies.size() - shown)}));
                    }
                    text = TextUtils.join("\n", lines);
                }
                ownedText.setText(text);
                ownedText.setVisibility(View.VISIBLE);
                // The tap handler receives this language value, which falls back to the host field
                // when the card has no lang. The long press gets its own handler.
                final String lang = TextUtils.isEmpty(collectionCard.lang) ? ownedCardsActivity.currencyCode : collectionCard.lang;
                itemView.setOnClickListener(new ClickHandler(this, lang, collectionCard, 3));
                itemView.setOnLongClickListener(new LongClickHandler(this, collectionCard, 3));
                break;
            }
            default: {
                SetViewHolder2 setViewHolder = (SetViewHolder2) viewHolderBase;
                final SearchCard searchCard = (SearchCard) getItem(position);
                PickPrintActivity pickPrintActivity = (PickPrintActivity) setViewHolder.adapter.host;
                TextView title = setViewHolder.title;
                String name = searchCard.name;
                title.setText(name != null ? name : pickPrintActivity.getString(R.string.unknown_card));
                // The set id comes from the card's set object, or is derived from the card id when
                // the set or its id is missing.
                String setId = (searchCard.set == null || TextUtils.isEmpty(searchCard.set.id)) ? PickPrintActivity.setIdFromCardId(searchCard.id) : searchCard.set.id;
                String strNormalizeLocalId = PickPrintActivity.normalizeLocalId(searchCard.localId);
                // numberLabel stays null when there is no usable localId, and the subtitle join
                // then receives null for that slot.
                String numberLabel = strNormalizeLocalId != null ? pickPrintActivity.getString(R.string.number_with_prefix, new Object[]{strNormalizeLocalId}) : null;
                String image = searchCard.image;
                String lang = pickPrintActivity.lang;
                ArrayList urls = new ArrayList();
                String assetLocalId = PickPrintActivity.normalizeLocalId(strNormalizeLocalId);
                // Leading letters of the set id, used as the series folder of the asset URL
                String setPrefix = null;
                if (!TextUtils.isEmpty(setId)) {
                    // The regex keeps the leading run of letters, so "swsh3" gives "swsh". An id
                    // with no leading letter does not match, and replaceAll returns it whole.
                    setPrefix = setId.toLowerCase(Locale.ROOT).replaceAll("^([a-z]+).*$", "$1");
                    if (TextUtils.isEmpty(setPrefix)) {
                        setPrefix = null;
                    }
                }
                // The card's own image base comes first, with a trailing slash trimmed, tried with
                // the low webp, png, jpg and jpeg names in that order.
                if (!TextUtils.isEmpty(image)) {
                    String strTrim = image.trim();
                    String baseUrl = strTrim.endsWith("/") ? strTrim.substring(0, strTrim.length() - 1) : strTrim;
                    urls.add(baseUrl + "/low.webp");
                    urls.add(baseUrl + "/low.png");
                    urls.add(baseUrl + "/low.jpg");
                    urls.add(baseUrl + "/low.jpeg");
                }
                if (!TextUtils.isEmpty(setPrefix) && !TextUtils.isEmpty(setId) && !TextUtils.isEmpty(assetLocalId)) {
                    String[] languages;
                    // Asset fallbacks use the screen language and then English, or English alone
                    // when the language is already en, so that group is not added twice.
                    if ("en".equalsIgnoreCase(lang)) {
                        languages = new String[]{"en"};
                    } else {
                        languages = new String[]{lang, "en"};
                    }
                    for (String language : languages) {
                        // Each asset base is the asset host followed by language, set prefix, set
                        // id and local id. For example, de, swsh, swsh3 and 25 give
                        // ".../de/swsh/swsh3/25/" followed by the four file names.
                        String assetPrefix = new StringBuilder("https://assets.tcgdex.net/").append(language).append("/").append(setPrefix).append("/").append(setId).append("/").append(assetLocalId).append("/").toString();
                        urls.add(assetPrefix + "low.webp");
                        urls.add(assetPrefix + "low.png");
                        urls.add(assetPrefix + "low.jpg");
                        urls.add(assetPrefix + "low.jpeg");
                    }
                }
                ImageView imageView = setViewHolder.image;
                // Shows the placeholder while loading and scales the result with fitCenter.
                RequestBuilder request = (RequestBuilder) PriceUtils.loadFirstAvailableImage(imageView, urls).placeholder(R.drawable.placeholder_card).fitCenter();
                request.into(imageView);
                String[] strArr = new String[2];
                strArr[0] = pickPrintActivity.getSetName(setId);
                strArr[1] = numberLabel;
                // The subtitle is the set name and number label passed to joinNonEmpty with the
                // dot separator string.
                setViewHolder.subtitle.setText(PickPrintActivity.joinNonEmpty(pickPrintActivity.getString(R.string.separator_dot), strArr));
                // Every full bind that has a set id asks the host to load that set's release date.
                if (!TextUtils.isEmpty(setId)) {
                    pickPrintActivity.loadReleaseDate(setId);
                }
                setViewHolder.itemView.setOnClickListener(new snackbar.ActionClickListener(setViewHolder, searchCard, 23));
                break;
            }
        }
    }

    /**
     * Partial bind. In pick-print mode a non-empty payload list rebuilds only the subtitle,
     * keeping the image and click listener from the last full bind. A null or empty payload runs
     * the full two-argument bind. Other modes go to the superclass, which calls the two-argument
     * bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolderBase, final int position, final List list) {
        switch (this.viewMode) {
            case 3: {
                SetViewHolder2 setViewHolder = (SetViewHolder2) viewHolderBase;
                // With a payload only the subtitle is refreshed
                if (list != null && !list.isEmpty()) {
                    SearchCard searchCard = (SearchCard) getItem(position);
                    PickPrintActivity pickPrintActivity = (PickPrintActivity) setViewHolder.adapter.host;
                    // Same derivation as the full bind, so both copies must stay in step.
                    String setId = (searchCard.set == null || TextUtils.isEmpty(searchCard.set.id)) ? PickPrintActivity.setIdFromCardId(searchCard.id) : searchCard.set.id;
                    String strNormalizeLocalId = PickPrintActivity.normalizeLocalId(searchCard.localId);
                    String numberLabel = strNormalizeLocalId != null ? pickPrintActivity.getString(R.string.number_with_prefix, new Object[]{strNormalizeLocalId}) : null;
                    String[] strArr = new String[2];
                    strArr[0] = pickPrintActivity.getSetName(setId);
                    strArr[1] = numberLabel;
                    setViewHolder.subtitle.setText(PickPrintActivity.joinNonEmpty(pickPrintActivity.getString(R.string.separator_dot), strArr));
                } else {
                    onBindViewHolder(setViewHolder, position);
                }
                break;
            }
            default:
                super.onBindViewHolder(viewHolderBase, position, list);
                break;
        }
    }

    /**
     * Layout choice mirrors the bind branches. Browse uses the expanded card layout for view type
     * 1 and item_card otherwise. Timeline uses item_timeline_card, owned always uses the expanded
     * layout wrapped in CardHolder, and pick print is the default. Holders built with this adapter
     * use it to reach the host.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (this.viewMode) {
            case 0:
                if (viewType == 1) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_expanded, viewGroup, false);
                } else {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card, viewGroup, false);
                }
                return (viewType == 1 ? new ExpandedCardHolder(this, view) : new CardViewHolder2(this, view));
            case 1:
                return new TimelineItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_timeline_card, viewGroup, false));
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_expanded, viewGroup, false);
                return new CardHolder(view);
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pick_print, viewGroup, false);
                return new SetViewHolder2(this, view);
        }
    }
}

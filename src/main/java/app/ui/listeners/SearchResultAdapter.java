/*
 * Adapter for the scan screen's dialog list of matching cards. Its rows are built in code rather
 * than inflated. getView reuses a row only when convertView is a LinearLayout tagged with
 * ImageRowViews; otherwise it builds a row and stores its views in the tag. It then binds the
 * text, starts the image load and attaches handlers. The click handler receives the owning dialog
 * along with the card.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.ui.ScanActivity;
import at.solmerel.pricedex.util.PriceUtils;

import java.util.ArrayList;

/**
 * Rows of matching cards: the card image, then the name, then the set and number.
 */
public final class SearchResultAdapter extends BaseAdapter {
    public final ScanActivity activity;
    public final ArrayList cards;
    public final Dialog dialog;

    public SearchResultAdapter(Dialog dialog, ScanActivity activity, ArrayList cards) {
        this.activity = activity;
        this.cards = cards;
        this.dialog = dialog;
    }

    @Override public final int getCount() { return cards.size(); }
    @Override public final Object getItem(int position) { return (SearchCard) cards.get(position); }

    @Override
    public final long getItemId(int position) {
        SearchCard c = (SearchCard) cards.get(position);
        // Uses the card id's hashCode as the item id, or the position when the id is empty;
        // different ids can still share a hash code.
        return !TextUtils.isEmpty(c.id) ? c.id.hashCode() : position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageRowViews vh;
        LinearLayout row;
        SearchCard card = (SearchCard) this.cards.get(position);
        ScanActivity activity = this.activity;
        // Both checks are needed: a view of another type, or one without the holder tag, is
        // replaced by a newly built row.
        if (convertView instanceof LinearLayout && (convertView.getTag() instanceof ImageRowViews)) {
            row = (LinearLayout) convertView;
            ImageRowViews tag = (ImageRowViews) convertView.getTag();
            vh = tag;
        } else {
            row = new LinearLayout(activity);
            // 0 is horizontal orientation and 16 is Gravity.CENTER_VERTICAL.
            row.setOrientation(0);
            row.setGravity(16);
            row.setPadding(activity.dpToPx(20), activity.dpToPx(10), activity.dpToPx(20), activity.dpToPx(10));
            row.setMinimumHeight(activity.dpToPx(84));
            row.setBackgroundResource(R.drawable.query_suggestion_background);
            LinearLayout linearLayout = row;
            FrameLayout framePrice = new FrameLayout(activity);
            // A fixed 52 × 72 dp frame holds the image, which fills it, with a 24 dp spinner
            // centered on top (17 is Gravity.CENTER).
            linearLayout.addView(framePrice, new LinearLayout.LayoutParams(activity.dpToPx(52), activity.dpToPx(72)));
            FrameLayout imageHolder = framePrice;
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageHolder.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            FrameLayout frameLayout = imageHolder;
            ProgressBar p = new ProgressBar(activity);
            frameLayout.addView(p, new FrameLayout.LayoutParams(activity.dpToPx(24), activity.dpToPx(24), 17));
            LinearLayout linearLayout2 = linearLayout;
            LinearLayout textRow = new LinearLayout(activity);
            textRow.setOrientation(1);
            textRow.setPadding(activity.dpToPx(14), 0, activity.dpToPx(8), 0);
            // Width 0 with weight 1 gives the text column all the width left after the image.
            linearLayout2.addView(textRow, new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView name = new TextView(activity);
            name.setTextSize(16.0f);
            name.setTextColor(activity.getColor(R.color.gray_900));
            name.setMaxLines(2);
            name.setEllipsize(TextUtils.TruncateAt.END);
            textRow.addView(name);
            ProgressBar p2 = p;
            TextView subtitle = new TextView(activity);
            subtitle.setTextSize(13.0f);
            subtitle.setTextColor(activity.getColor(R.color.gray_600));
            subtitle.setPadding(0, activity.dpToPx(3), 0, 0);
            textRow.addView(subtitle);
            vh = new ImageRowViews(imageView, p2, name, subtitle);
            row.setTag(vh);
        }
        TextView title = vh.title;
        ImageView image = vh.image;
        TextView subtitle = vh.subtitle;
        title.setText(!TextUtils.isEmpty(card.name) ? card.name : activity.getString(R.string.unknown_card));
        // The subtitle joins the card number and the set name with a separator. If the number is
        // empty, the set name alone is shown; if there is no set name, the number alone is shown.
        String number = activity.formatCardNumber(card);
        SetBrief set = card.set;
        if (set != null && !TextUtils.isEmpty(set.name)) {
            if (TextUtils.isEmpty(number)) {
                number = card.set.name;
            } else {
                number = new StringBuilder().append(number).append(" \u00b7 ").append(card.set.name).toString();
            }
        }
        subtitle.setText(number);
        // 8 is GONE and 0 is VISIBLE, so an empty subtitle takes no space.
        subtitle.setVisibility(TextUtils.isEmpty(number) ? 8 : 0);
        // The set id comes from card.set, or else from the set prefix that CardNameUtils extracts
        // from the card id.
        String setId = card.set != null ? card.set.id : app.cardname.CardNameUtils.extractSetPrefix(card.id);
        // The spinner is shown and the old drawable cleared before loading, so a recycled row
        // never shows the previous card's image; the ActionDispatcher tagged 19 gets the row's
        // views for when the load ends.
        vh.progress.setVisibility(0);
        image.setImageDrawable(null);
        PriceUtils.loadCardImageWithCallback(image, card.image, card.id, setId, card.localId, activity.getCardLanguage(card), new app.handlers2.ActionDispatcher(vh, 19));
        // The image keeps this mode-4 long-click handler, while the row's long-click is replaced
        // below by a mode-5 handler bound to the adapter.
        LongClickHandler longClickHandler = new LongClickHandler(activity, card, 4);
        row.setOnLongClickListener(longClickHandler);
        image.setOnLongClickListener(longClickHandler);
        SearchCard c = (SearchCard) this.cards.get(position);
        row.setOnClickListener(new ClickHandler(this, this.dialog, c, 5));
        row.setOnLongClickListener(new LongClickHandler(this, c, 5));
        return row;
    }
}
